package core

import appconfig.AppConfig

/** Holds the AppConfig the application applied at start (see CommonApplication.applyConfig). */
object AppEnvironment {
    @JvmField
    val instance: AppEnvironment = this

    private var config = AppConfig()

    fun getConfig(): AppConfig = config

    fun setConfig(config: AppConfig) {
        this.config = config
    }

    /** Pay and ad back ends are in their sandbox for any build that is not a release. */
    fun isSandbox(): Boolean = config.isDebug() || config.getBuildType() != "release"
}
