package report

import core.ConfigStore

/** The ad unit and scene of the photo-generating page, from the settings (defaults here). */
object ReportKeys {
    fun pageKey() = ConfigStore.get().getString("ad_generating_id", "interstitial_generating")

    fun actionKey() = ConfigStore.get().getString("ad_generating_scene", "generating")
}
