/*
 * Holds build settings in plain fields whose defaults last until a setter runs; every setter
 * returns the same instance through apply, so calls chain, and CommonApplication.applyConfig
 * overwrites the channel from the manifest meta-data.
 */
package appconfig

/** Build settings the application applies at start; the setters chain. */
class AppConfig {
    private var debug = false
    private var logConfig = LogConfig(false)
    private var appName = ""
    private var buildType = "release"
    private var channel = ""

    fun setDebug(debug: Boolean) = apply { this.debug = debug }
    fun setLogConfig(logConfig: LogConfig) = apply { this.logConfig = logConfig }
    fun setAppName(appName: String) = apply { this.appName = appName }
    fun setBuildType(buildType: String) = apply { this.buildType = buildType }
    fun setChannel(channel: String) = apply { this.channel = channel }

    fun isDebug() = debug
    fun getLogConfig() = logConfig
    fun getAppName() = appName
    fun getBuildType() = buildType
    fun getChannel() = channel
}
