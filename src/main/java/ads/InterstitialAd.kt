package ads

import ads.mediation.InterstitialAdManager
import android.app.Activity
import callback.AdCallback

/**
 * A screen's interstitial ad over [InterstitialAdManager]. With [once] the screen runs the ad flow
 * a single time, so the ad is freed as soon as it closes or fails.
 */
class InterstitialAd(activity: Activity, private val once: Boolean, private val listener: AdCallback) {

    private val manager = InterstitialAdManager(activity, object : AdCallback by listener {
        override fun onAdClose() = listener.onAdClose().also { if (once) destroy() }
        override fun onAdFailed() = listener.onAdFailed().also { if (once) destroy() }
    })

    /**
     * Requests the ad of [adSlotId] in [adScene] for [userId]; [timeoutMs] (by default the manager's
     * own) bounds the load and its retries. [type] 1 is the full-screen interstitial, the only kind
     * served here: any other fails.
     */
    fun loadAd(userId: String, adSlotId: String, adScene: String, type: Int, timeoutMs: Long = manager.reloadTime) {
        if (type != TYPE_INTERSTITIAL_FULL) return listener.onAdFailed()
        manager.reloadTime = timeoutMs
        manager.requestAd(userId, adSlotId, adScene)
    }

    /** Cancels the pending timeout and retries (the window closes) and frees the loaded ad. */
    fun destroy() {
        manager.removeCallbacks()
        manager.isOut = true
        manager.ad?.destroy()
        manager.ad = null
    }

    private companion object {
        const val TYPE_INTERSTITIAL_FULL = 1
    }
}
