package appconfig

/** Whether verbose logging is on. */
class LogConfig(val enabled: Boolean)
