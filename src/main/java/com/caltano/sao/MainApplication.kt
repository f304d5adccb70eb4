/*
 * Sends the user back through SplashActivity when the whole process returns to the foreground
 * after at least 15 seconds in the background, and stores the application instance for static
 * lookup. onCreate applies SDK settings, stores the instance, loads a native library and attaches
 * ApplicationObserver to the process lifecycle. The observer's onStop records the time, and its
 * onStart compares the current time against it.
 */
package com.caltano.sao

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import appconfig.AppConfig
import appconfig.LogConfig
import com.blankj.utilcode.util.ActivityUtils
import com.caltano.common.CommonApplication
import com.caltano.sao.activity.SplashActivity
import core.ConfigStore

class MainApplication : CommonApplication() {

    /**
     * Counts process-level starts that got past the ConfigStore check. The first one is the cold
     * launch, so a redirect needs a value above 1.
     */
    private var startedCount = 0
    /**
     * Stays 0 until the first onStop, which makes the first start's time difference very large.
     * The startedCount guard keeps that start from redirecting.
     */
    private var lastStopTime = 0L
    private val TAG = "MainApplication"

    private fun initSdkConfig() {
        val builder = AppConfig()
        applyConfig(builder)
        builder
            .setDebug(false)
            .setLogConfig(LogConfig(false))
            .setAppName("jingling")
            .setBuildType("release")
    }

    override fun onCreate() {
        super.onCreate()
        initSdkConfig()
        app = this
        System.loadLibrary("msaoaidsec")

        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationObserver())

    }
    inner class ApplicationObserver : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)

            // When isGenuine is true and is_not_new_people is false, the start is ignored entirely
            // and is not even counted.
            if (ConfigStore.getInstance().getBoolean("isGenuine") && !ConfigStore.getInstance().getBoolean("is_not_new_people")) {
                return
            }

            startedCount++
            val currentTime = System.currentTimeMillis()

            val timeDiff = currentTime - lastStopTime
            // Example: stopped at 100000 ms and restarted at 114999 gives 14999, so there is no
            // redirect. Restarting at 115000 reaches the 15000 threshold and redirects.
            val isBackground = timeDiff >= 15000

                if (isBackground && startedCount > 1) {
                    var topActivity: Activity? = ActivityUtils.getTopActivity()

                    // Skipped when the splash is already on top, so returning to it does not start
                    // a second one.
                    if (topActivity != null && topActivity !is SplashActivity) {
                        val intent = Intent(topActivity, SplashActivity::class.java)
                        // 添加额外参数：2=热启动，表示从后台切回
                        intent.putExtra("launch_type", 2)
                        // 添加标志位：清除上面的Activity，并复用已有的实例
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        topActivity.startActivity(intent)
                    }
                }

        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            // 应用退到后台时记录时间
            lastStopTime = System.currentTimeMillis()
        }

        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
        }
    }
    companion object {
        /**
         * Because it is lateinit, getContext throws UninitializedPropertyAccessException if it is
         * called before onCreate assigns it.
         */
        private lateinit var app: Application

        /**
         * @description 获取标准MainApplication对象
         */
        fun getContext(): Application {
            return app
        }
    }
}
