/*
 * Tests the home tab inside the main activity. Each tile stores its function in
 * FunctionTypeManager and opens the camera. The buy-VIP button opens the pay page with URL A or
 * URL B, depending on the isStrategyA flag, and a VIP user no longer sees that button after a
 * resume. The longest test traces the interstitial shown on returning to the home tab. loads()
 * counts "ad_load_start" lines in the AdStats log and count() reads the stored daily counter, so
 * together they show whether an ad was requested and counted. ConfigStore is the shared state each
 * step writes to steer the next.
 */
package com.caltano.app_real.home

import android.os.Looper
import android.view.View
import com.blankj.utilcode.util.TimeUtils
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.caltano.app_real.R
import com.caltano.app_real.activity.PayWebViewActivity
import com.caltano.app_real.activity.RealCameraActivity
import com.caltano.app_real.activity.RealMainActivity
import constant.FunctionType
import core.ConfigStore
import manager.FunctionTypeManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** J2: tiles set the function and open the camera, buy-VIP opens pay A/B, the interstitial rule. */
@RunWith(RobolectricTestRunner::class)
class RealHomeFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Resetting the ad SDK keeps ad state from earlier tests out of the load counts here.
     */
    @Before fun setUp() = GMMediationAdSdk.resetForTest()

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun loads() = ShadowLog.getLogsForTag("AdStats").count { it.msg.startsWith("ad_load_start") }
    private fun count() = ConfigStore.getInt("home_ad_count")

    @Test fun tilesOpenCameraWithTheirFunction_buyVipOpensPayUrl() {
        val activity = Robolectric.buildActivity(RealMainActivity::class.java).setup().get()
        // Three tiles share ONE_CODE and follow other codes, so each click must overwrite the
        // stored function, not just open the camera.
        val tiles = mapOf(R.id.home_iv_banner to FunctionType.ONE_CODE, R.id.home_iv_one to FunctionType.ONE_CODE, R.id.home_iv_two to FunctionType.ONE_CODE,
            R.id.home_iv_three to FunctionType.TWO_CODE, R.id.home_iv_four to FunctionType.THREE_CODE, R.id.home_iv_five to FunctionType.FOUR_CODE)
        for ((id, type) in tiles) {
            activity.findViewById<View>(id).performClick()
            assertEquals(RealCameraActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            assertEquals(type.code, FunctionTypeManager.getCurrentType())
        }
        val buy = activity.findViewById<View>(R.id.home_iv_buy_vip)
        buy.performClick()
        var intent = shadowOf(app).nextStartedActivity
        assertEquals(PayWebViewActivity::class.java.name, intent.component!!.className)
        // With the default config the A URL is used and the order entrance is recorded as "main".
        assertEquals(ConfigStore.getString("isPayUrlA"), intent.getStringExtra("extra_url"))
        assertEquals("main", ConfigStore.getString("tracker_order_entrance"))
        ConfigStore.put("isStrategyA", false)
        // Once isStrategyA is false, the same button opens URL B.
        buy.performClick()
        intent = shadowOf(app).nextStartedActivity
        assertEquals(ConfigStore.getString("isPayUrlB"), intent.getStringExtra("extra_url"))
    }

    @Test fun buyVipHiddenForVip() {
        val controller = Robolectric.buildActivity(RealMainActivity::class.java).setup()
        val buy = controller.get().findViewById<View>(R.id.home_iv_buy_vip)
        assertEquals(View.VISIBLE, buy.visibility)
        ConfigStore.put("is_vip", true)
        // Visibility is only rechecked on resume, so the VIP flag set after setup shows only after
        // a pause and resume.
        controller.pause().resume()
        assertEquals(View.GONE, buy.visibility)
    }

    /** The 5 s gate reads the wall clock (System.currentTimeMillis), so that wait is real; a new fragment starts ungated. */
    @Test fun interstitialOnReturn_flag_5s_3aDay_dailyReset_vip() {
        ConfigStore.put("is_not_new_people", true)
        fun main() = Robolectric.buildActivity(RealMainActivity::class.java).setup().get()
        // Switching to tab 1 and back counts as a return to home; idleFor(0) runs whatever that
        // posts.
        fun RealMainActivity.backToHome() { selectTab(1); selectTab(0); idleFor(0) }
        fun RealMainActivity.closeAd() = window.decorView.findViewWithTag<View>("gm_interstitial_close").performClick()
        val today = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))

        var activity = main()
        activity.backToHome()
        assertEquals(0, loads()) // not_show_interstitial_flag unset
        ConfigStore.put("not_show_interstitial_flag", true)
        activity.backToHome()
        // Once the flag is set, a return loads one ad and the day's count becomes 1.
        assertEquals(1 to 1, loads() to count())
        activity.closeAd()
        activity.backToHome()
        assertEquals(1, loads()) // under 5 s since the close
        Thread.sleep(5_000)
        activity.backToHome()
        assertEquals(2 to 2, loads() to count())
        activity.closeAd()

        // A new main activity starts ungated, so the blocked load below is due only to the stored
        // count of 3.
        ConfigStore.putInt("home_ad_count", 3)
        activity = main()
        activity.backToHome()
        assertEquals(2, loads()) // 3 shown today
        // An older stored day makes the next return reset the count before showing. That gives a
        // count of 1 and writes today's date back.
        ConfigStore.putString("home_ad_day", "2000-01-01")
        activity.backToHome()
        assertEquals(3 to 1, loads() to count()) // a new day counts from 0 again
        // today uses the yyyy-MM-dd format, the same form the stored day must have for this check
        // to match.
        assertEquals(today, ConfigStore.getString("home_ad_day"))
        activity.closeAd()

        // A VIP user with a zero count still loads nothing, so VIP status alone blocks the
        // interstitial.
        ConfigStore.put("is_vip", true)
        ConfigStore.putInt("home_ad_count", 0)
        main().backToHome()
        assertEquals(3, loads())
    }
}
