/*
 * Each test drives InterstitialAdManager on a paused main looper and checks two records: callback
 * names collected in events, and load starts counted from AdStats log lines. setUp resets
 * GMMediationAdSdk and builds a fresh Activity. tearDown restores FILL because sLoadResult is
 * static and would otherwise carry NO_FILL into the next test.
 */
package ads.mediation

import android.app.Activity
import android.os.Looper
import android.view.View
import callback.AdCallback
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import core.ConfigStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** J15: VIP skip, load and show when cached, retry after 5 s, onAdFailed once at 20 s of each request. */
@RunWith(RobolectricTestRunner::class)
class InterstitialAdManagerTest {
    private val events = mutableListOf<String>()
    private val callback = object : AdCallback {
        override fun onAdShow() { events += "show" }
        override fun onAdClose() { events += "close" }
        override fun onAdFailed() { events += "failed" }
    }
    private lateinit var activity: Activity

    @Before fun setUp() {
        GMMediationAdSdk.resetForTest()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After fun tearDown() { GMInterstitialFullAd.sLoadResult = GMInterstitialFullAd.FILL }

    /**
     * Relies on AdStatsReporter writing "ad_load_start" first in each load line.
     */
    private fun loads() = ShadowLog.getLogsForTag("AdStats").count { it.msg.startsWith("ad_load_start") }
    /**
     * Advances the main looper's clock by ms and runs whatever becomes due, including delayed
     * retries and timeouts.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test fun vipGetsCloseAtOnceWithoutLoad() {
        ConfigStore.put("is_vip", true)
        InterstitialAdManager(activity, callback).requestAd("user", "slot", "scene")
        idleFor(30_000)
        assertEquals(listOf("close"), events)
        assertEquals(0, loads())
    }

    @Test fun cachedAdIsShownAndClosed_nextRequestGetsItsOwnTimeout() {
        val manager = InterstitialAdManager(activity, callback)
        manager.requestAd("user", "slot", "scene")
        idleFor(0)
        assertEquals(listOf("show"), events)
        activity.window.decorView.findViewWithTag<View>("gm_interstitial_close").performClick()
        idleFor(30_000)
        assertEquals(listOf("show", "close"), events)
        GMInterstitialFullAd.sLoadResult = GMInterstitialFullAd.NO_FILL
        manager.requestAd("user", "slot", "scene")
        idleFor(20_000)
        assertEquals(listOf("show", "close", "failed"), events)
        idleFor(60_000)
        // The five loads are one for the first request and four for the second, at 0, 5, 10 and 15
        // s. Nothing more loads after the second request's timeout.
        assertEquals(5, loads())
    }

    @Test fun failedLoadRetriesEvery5sUntilTheTimeoutReportsOnce() {
        GMInterstitialFullAd.sLoadResult = GMInterstitialFullAd.NO_FILL
        InterstitialAdManager(activity, callback).requestAd("user", "slot", "scene")
        idleFor(0)
        assertEquals(1, loads())
        idleFor(4_999)
        assertEquals(1, loads())
        idleFor(1)
        assertEquals(2, loads())
        // Retries come in 5 s steps, so loads reach 2 at 5000 ms. The failure must wait until
        // exactly 20000 ms (0 + 4999 + 1 + 14999 + 1).
        idleFor(14_999)
        assertEquals(emptyList<String>(), events)
        idleFor(1)
        assertEquals(listOf("failed"), events)
        idleFor(60_000)
        assertEquals(listOf("failed"), events)
        // The four loads come at 0, 5, 10 and 15 s. The timeout at 20 s ends retrying, and failed
        // is reported only once.
        assertEquals(4, loads())
    }
}
