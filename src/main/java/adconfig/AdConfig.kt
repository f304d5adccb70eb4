package adconfig

import core.ConfigStore

/** Ad ids, from the settings; each has its default here for a setting never written. */
object AdConfig {
    /** The interstitial ad unit. */
    fun appId() = ConfigStore.get().getString("ad_interstitial_id", "interstitial_full")

    /** The scene the interstitial is reported under. */
    fun slotId() = ConfigStore.get().getString("ad_interstitial_scene", "home")

    fun getBannerAdId() = ConfigStore.get().getString("ad_banner_id", "banner_result")

    /** The ad network the banner is tracked under. */
    fun getBannerAdSource() = ConfigStore.get().getString("ad_banner_source", "csj")
}
