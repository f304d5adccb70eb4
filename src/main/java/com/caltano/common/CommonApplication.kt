package com.caltano.common

import android.app.Application
import android.content.pm.PackageManager
import appconfig.AppConfig
import com.blankj.utilcode.util.Utils
import core.AppEnvironment

/** Base application: sets up utilcodex and keeps the applied AppConfig in AppEnvironment. */
open class CommonApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
    }

    /** Stores the config; its channel is the manifest meta-data "CHANNEL". */
    fun applyConfig(config: AppConfig) {
        val meta = runCatching {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
        }.getOrNull()
        config.setChannel(meta?.getString("CHANNEL") ?: "")
        AppEnvironment.setConfig(config)
    }
}
