package com.caltano.ad_lib.manager

import adcallback.BannerAdListener
import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback
import com.reyun.tracking.sdk.Tracking

/** A banner ad at the bottom of the activity's screen. */
class AdBannerManager(private val activity: Activity, private val listener: BannerAdListener) {
    private var bannerAd: GMBannerAd? = null

    /** Loads banner [id] and shows it once loaded; [source] is the ad network shows and clicks are tracked under. */
    fun loadBanner(id: String, source: String) {
        onDestroy()
        val ad = GMBannerAd(activity, id).also { bannerAd = it }
        ad.setAdBannerListener(object : GMBannerAdListener {
            override fun onAdShow() = listener.onAdShow().also { Tracking.setAdShow(source, id, "1") }
            override fun onAdShowFail(adError: AdError) = listener.onShowFail()
            override fun onAdClicked() = Tracking.setAdClick(source, id)
            override fun onAdClosed() = listener.onAdClose().also { onDestroy() }
        })
        ad.loadAd(object : GMBannerAdLoadCallback {
            override fun onAdFailedToLoad(adError: AdError) = listener.onShowFail()
            override fun onAdLoaded() = activity.findViewById<ViewGroup>(android.R.id.content)
                .addView(ad.bannerView, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        })
    }

    fun onPause() {
        bannerAd?.onPause()
    }

    fun onResume() {
        bannerAd?.onResume()
    }

    /** Takes the banner off the screen and frees it. */
    fun onDestroy() {
        bannerAd?.bannerView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        bannerAd?.destroy()
        bannerAd = null
    }
}
