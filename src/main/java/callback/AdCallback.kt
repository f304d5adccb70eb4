package callback

/**
 * What an interstitial ad reports to its screen (InterstitialAdManager calls it).
 */
interface AdCallback {
    fun onAdShow()
    fun onAdClose()

    /** The ad could not be shown: nothing loaded in time, or a request the manager cannot serve. */
    fun onAdFailed()
}
