/*
 * AdBannerManager calls these when its banner shows, closes or fails.
 */
package adcallback

interface BannerAdListener {
    fun onAdShow()
    fun onAdClose()
    fun onShowFail()
}
