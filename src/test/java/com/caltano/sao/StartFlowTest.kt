/*
 * Covers starting the app and coming back to it. setUp resets the ad SDK and makes splash ads
 * fill. The cold-start test lets the splash run, builds the main activity from the intent it
 * starts, then toggles the home and mine fragments. The return test drives the application's
 * lifecycle observer by hand with the Robolectric clock: the first start and a 14.9 s absence
 * start nothing, while 15 s starts SplashActivity with launch_type 2. The preview test shows that
 * the jingling_preview channel with is_open_ad off goes straight to the main activity and never
 * loads the ad config.
 */
package com.caltano.sao

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.lifecycle.ProcessLifecycleOwner
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd
import com.caltano.app_real.R
import com.caltano.app_real.activity.RealMainActivity
import com.caltano.app_real.home.RealHomeFragment
import com.caltano.app_real.mine.RealMineFragment
import com.caltano.sao.activity.SplashActivity
import core.AppEnvironment
import core.ConfigStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** J1: cold start through the splash ad to the main screen's tabs, and the splash on return from background. */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun setUp() {
        GMMediationAdSdk.resetForTest()
        GMSplashAd.sLoadResult = GMSplashAd.FILL
    }

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun coldStartShowsSplashAdThenHomeAndSwitchesTabs() {
        val start = System.currentTimeMillis()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val loadStart = ShadowLog.getLogsForTag("AdStats").first { it.msg.startsWith("ad_load_start") }.msg
        // The load log ends in a millisecond timestamp after the last '|'. It must fall between
        // the test's start and now, so it was read from the wall clock at load time.
        assertTrue(loadStart.substringAfterLast('|').toLong() in start..System.currentTimeMillis())
        // Four seconds of looper time lets the splash ad run out, so the splash finishes and
        // starts the main activity.
        idle(4)
        assertTrue(splash.isFinishing)
        val main = Robolectric.buildActivity(RealMainActivity::class.java, nextStarted()).setup().get()
        val fm = main.supportFragmentManager
        // Fragments are found by tag; the shown one reports visible and the other hidden.
        assertTrue(fm.findFragmentByTag("home") is RealHomeFragment && fm.findFragmentByTag("home")!!.isVisible)
        main.findViewById<View>(R.id.mineFragment)!!.performClick()
        assertTrue(fm.findFragmentByTag("mine") is RealMineFragment && fm.findFragmentByTag("mine")!!.isVisible)
        assertTrue(fm.findFragmentByTag("home")!!.isHidden)
        main.findViewById<View>(R.id.homeFragment)!!.performClick()
        assertTrue(fm.findFragmentByTag("home")!!.isVisible && fm.findFragmentByTag("mine")!!.isHidden)
        assertTrue(main.findViewById<View>(R.id.homeFragment)!!.isSelected)
    }

    @Test
    fun returnAfter15sShowsSplashThatGoesBackButFirstStartAndShortAbsenceDoNot() {
        ConfigStore.put("is_not_new_people", true)
        val where = Robolectric.buildActivity(RealMainActivity::class.java).setup().get()
        // Consumes whatever intent setup started, so the later null checks reflect only the
        // observer.
        nextStarted()
        val observer = app.ApplicationObserver()
        val owner = ProcessLifecycleOwner.get()
        observer.onStart(owner) // the first start is not a return
        assertNull(nextStarted())
        observer.onStop(owner)
        // The absence is measured from onStop: 14,900 ms starts nothing, while the 15,000 ms below
        // does.
        ShadowSystemClock.advanceBy(Duration.ofMillis(14_900))
        observer.onStart(owner)
        assertNull(nextStarted())
        observer.onStop(owner)
        ShadowSystemClock.advanceBy(Duration.ofMillis(15_000))
        observer.onStart(owner)
        val intent = nextStarted()!!
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        // The splash intent carries launch_type 2; a default of 0 makes a missing extra fail.
        assertEquals(2, intent.getIntExtra("launch_type", 0))

        GMSplashAd.sLoadResult = GMSplashAd.NO_FILL
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        idle(6) // no fill: the 5 s countdown ends the splash
        assertTrue(splash.isFinishing)
        // On a return the splash finishes without starting anything, and the main activity
        // underneath stays alive.
        assertNull(nextStarted())
        assertTrue(!where.isFinishing)
    }

    @Test
    fun previewChannelWithAdsOffSkipsTheSplashAd() {
        AppEnvironment.getConfig().setChannel("jingling_preview")
        ConfigStore.put("is_open_ad", false)
        // With ads off, the splash finishes during setup and starts the main activity at once.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(splash.isFinishing)
        assertEquals(RealMainActivity::class.java.name, nextStarted()!!.component!!.className)
        idle(1)
        // Even after a second of looper time the ad SDK config has not loaded, so the skip happens
        // before any SDK setup.
        assertTrue(!GMMediationAdSdk.configLoadSuccess())
    }
}
