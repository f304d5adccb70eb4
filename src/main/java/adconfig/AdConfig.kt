package adconfig

import core.ConfigStore

/** Ad ids, from the settings; each has its default here for a setting never written. */
object AdConfig {
    /** The interstitial ad unit. */
    fun getInterstitialAdId() = ConfigStore.getInstance().getString("ad_interstitial_id", "interstitial_full")

    /** The scene the interstitial is reported under. */
    fun getInterstitialAdScene() = ConfigStore.getInstance().getString("ad_interstitial_scene", "home")

    /** The ad unit and scene of the photo-generating page. */
    fun getGeneratingAdId() = ConfigStore.getInstance().getString("ad_generating_id", "interstitial_generating")

    fun getGeneratingAdScene() = ConfigStore.getInstance().getString("ad_generating_scene", "generating")

    fun getBannerAdId() = ConfigStore.getInstance().getString("ad_banner_id", "banner_result")

    /** The ad network the banner is tracked under. */
    fun getBannerAdSource() = ConfigStore.getInstance().getString("ad_banner_source", "csj")
}
