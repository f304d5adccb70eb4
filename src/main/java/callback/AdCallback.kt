package callback

/**
 * What an interstitial ad reports to its screen (InterstitialAdManager calls it). Also reached as
 * listener.AdCallback, listener.AdListener and adlistener.AdListener.
 */
interface AdCallback {
    fun onAdShow()
    fun onAdClose()

    /** The ad could not be shown: nothing loaded in time, or a request the manager cannot serve. */
    fun onAdFailed()
}
