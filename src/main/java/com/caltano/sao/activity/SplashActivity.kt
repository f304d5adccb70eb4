package com.caltano.sao.activity

import ads.mediation.SplashAdManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.caltano.app_real.activity.RealMainActivity
import com.caltano.sao.R
import core.ConfigStore

/**
 * Launcher: shows the splash ad, then goes on when the ad ends, is skipped or fails. A cold start
 * goes on to the main screen; a return from background ("launch_type" 2) goes back to where the
 * user was.
 */
class SplashActivity : AppCompatActivity() {

    private var adManager: SplashAdManager? = null
    private var wentOn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        adManager = SplashAdManager(this, object : SplashAdManager.SplashAdListener {
            override fun onAdDismiss() = goOn()

            override fun onAdSkip() = goOn()

            // The ad is on screen: wait for its end.
            override fun onAdShow() = Unit

            override fun onAdShowFail() = goOn()
        })
        adManager?.loadSplash(
            ConfigStore.getString("oaIdOrImei"),
            ConfigStore.getString("splash_slot_id"),
            "splash",
            findViewById(R.id.splash_container)
        )
    }

    private fun goOn() {
        if (wentOn) return
        wentOn = true
        if (intent.getIntExtra(EXTRA_LAUNCH_TYPE, 1) != LAUNCH_FROM_BACKGROUND) {
            RealMainActivity.start()
        }
        finish()
    }

    override fun onDestroy() {
        adManager?.destroy()
        adManager = null
        super.onDestroy()
    }

    companion object {
        const val EXTRA_LAUNCH_TYPE = "launch_type"
        const val LAUNCH_FROM_BACKGROUND = 2
    }
}
