package com.caltano.app_real.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import app.ocr.StandIn.waitFor
import com.alipay.sdk.app.PayTask
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.caltano.app_real.model.event.RefreshVipEvent
import com.caltano.common.model.PayResultEvent
import com.caltano.common.webView.RobustWebView
import com.caltano.sao.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import core.ConfigStore
import eventbus.AppScopeViewModelProvider
import eventbus.EventBusCore
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubs.server.BackendHandlers
import stubs.server.StubServer

/** J9: the pay page's bridge creates an order on the backend stand-in and pays through the stand-in clients. */
@RunWith(RobolectricTestRunner::class)
class PayWebViewActivityTest {
    private lateinit var controller: ActivityController<PayWebViewActivity>
    private lateinit var activity: PayWebViewActivity
    private lateinit var web: RobustWebView
    /**
     * A getter, so the URL uses the port that setUp has set.
     */
    private val url get() = "http://localhost:$port/pay/a.html"

    @Before
    fun setUp() {
        // A port of 0 means the server has not been started in this JVM; after that the port
        // returned by start is reused.
        if (port == 0) port = StubServer.start(0)
        // Resets the ad SDK between tests, since the close and finish tests rely on its exit ad.
        GMMediationAdSdk.resetForTest()
        ConfigStore.put("api_host", "http://localhost:$port")
    }

    private fun open(genuine: Boolean) {
        // isGenuine selects what happens after paying or closing. When set, the page opens the
        // main screen and closing shows an exit ad first; when not set, the page only finishes and
        // posts RefreshVipEvent.
        ConfigStore.put("isGenuine", genuine)
        PayWebViewActivity.start(url)
        // The start helper goes through the application, so the intent is popped from the
        // application's shadow.
        val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        controller = Robolectric.buildActivity(PayWebViewActivity::class.java, intent).setup()
        activity = controller.get()
        // The activity puts its web view in as the first child of webContainer.
        web = activity.findViewById<FrameLayout>(com.caltano.sao.R.id.webContainer).getChildAt(0) as RobustWebView
    }

    /** The event bus outlives a test: a page left observing would answer the next test's payments too. */
    @After
    fun tearDown() {
        // Destroying the activity ends the lifecycle that the bus observers are bound to.
        controller.pause().stop().destroy()
    }

    /** The object the page's JavaScript reaches as window.android. */
    private fun page() = shadowOf(web).getJavascriptInterface(RobustWebView.BRIDGE_NAME) as RobustWebView.JsBridge

    /**
     * True when any log line under the tag contains the text.
     */
    private fun logged(tag: String, text: String) = ShadowLog.getLogsForTag(tag).any { text in it.msg }

    @Test
    fun alipay_unpaidIsReported_cancelIsNot_paidGenuineOpensMain() {
        open(genuine = true)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // REPORTS is shared across tests, so only the growth from this count is checked.
        val reports = BackendHandlers.REPORTS.size
        // Unpaid (the stand-in's own answer): stats, backend report, sub_msg toasted.
        page().goBuyVip(68, "alipay", "main")
        // The report and the toast arrive separately, so both are waited for.
        waitFor { BackendHandlers.REPORTS.size > reports && ShadowToast.getTextOfLatestToast() != null }
        assertTrue(BackendHandlers.REPORTS.last().contains("支付宝Code:4000"))
        assertTrue(logged("AdStats", "支付宝订阅失败"))
        assertTrue(ShadowToast.getTextOfLatestToast().contains("支付未完成"))
        // Cancelled: nothing reported.
        PayTask.answerNext("6001")
        page().goBuyVip(68, "alipay", "main")
        // The cancel is seen only through the AppLogger line.
        waitFor { logged("AppLogger", "\"6001\"") }
        // The pause gives a late report time to arrive; the count must still show only the unpaid
        // report.
        Thread.sleep(300)
        assertEquals(reports + 1, BackendHandlers.REPORTS.size)
        assertFalse(activity.isFinishing)
        // Paid (test only), isGenuine: VIP set, main screen opened.
        PayTask.answerNext("9000")
        page().goBuyVip(68, "alipay", "main")
        // Finishing marks the end of the paid path.
        waitFor { activity.isFinishing }
        assertTrue(ConfigStore.getBoolean("is_vip") && ConfigStore.getBoolean("is_not_new_people"))
        assertEquals(RealMainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun wechat_failureIsReported_cancelIsNot_paidNotGenuinePostsRefreshVip() {
        open(genuine = false)
        // The bus is an app-scoped ViewModel. Both observers are bound to the activity, active
        // from STARTED, and run on Main.immediate.
        val bus = AppScopeViewModelProvider.getViewModel(EventBusCore::class.java)
        val refreshed = mutableListOf<RefreshVipEvent>()
        val answers = mutableListOf<Int>()
        bus.observeEvent<RefreshVipEvent>(activity, RefreshVipEvent::class.java.name, Lifecycle.State.STARTED, Dispatchers.Main.immediate, false) { refreshed += it }
        bus.observeEvent<PayResultEvent>(activity, PayResultEvent::class.java.name, Lifecycle.State.STARTED, Dispatchers.Main.immediate, false) { answers += it.errCode }
        val reports = BackendHandlers.REPORTS.size
        // Every WeChat payment needs wxAnswer; without it no result goes back to the page.
        page().goBuyVip(28, "wxpay", "mine")
        wxAnswer()
        waitFor { BackendHandlers.REPORTS.size > reports }
        assertTrue(BackendHandlers.REPORTS.last().contains("微信Code:-1"))
        WXAPIFactory.answerNext(-2)
        page().goBuyVip(28, "wxpay", "mine")
        wxAnswer()
        // Waits until the -2 PayResultEvent has reached the page, then pauses to show that no
        // second report follows.
        waitFor { -2 in answers }
        Thread.sleep(300)
        assertEquals(reports + 1, BackendHandlers.REPORTS.size)
        WXAPIFactory.answerNext(0)
        page().goBuyVip(28, "wxpay", "mine")
        wxAnswer()
        // Without isGenuine, a paid order sets is_vip, finishes, and posts exactly one
        // RefreshVipEvent with isVip true.
        waitFor { activity.isFinishing }
        assertTrue(ConfigStore.getBoolean("is_vip"))
        waitFor { refreshed.isNotEmpty() }
        assertTrue(refreshed.single().isVip)
    }

    /** WeChat answers by starting the app's WXPayEntryActivity, which Robolectric leaves to the test to create. */
    private fun wxAnswer() {
        // The entry activity is started after the order request, off the test thread, so the test
        // waits for it.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val answer = shadowOf(activity).nextStartedActivity
        assertEquals(WXPayEntryActivity::class.java.name, answer.component?.className)
        // The entry activity hands the answer on and finishes during setup.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity::class.java, answer).setup().get().isFinishing)
    }

    @Test
    fun close_withoutGenuineClosesThePage_backIsSwallowed() {
        open(genuine = false)
        // Without isGenuine, back is swallowed, and only the bridge's onClose closes the page.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        page().onClose()
        // onClose posts its work, which the idle runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun close_genuine_exitAdThenMainScreen() {
        open(genuine = true)
        page().onClose()
        shadowOf(Looper.getMainLooper()).idle()
        // With isGenuine, the exit ad comes first and the page stays open until the ad's close
        // button is clicked.
        assertFalse(activity.isFinishing)
        adClose().performClick()
        assertTrue(activity.isFinishing)
        assertEquals(RealMainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun finish_genuine_exitAdThenAppExits() {
        open(genuine = true)
        shadowOf(Looper.getMainLooper()).idle()
        page().onFinish()
        // Runs only the next queued task, after which a view showing "退出app" is on screen.
        shadowOf(Looper.getMainLooper()).runOneTask()
        // FIND_VIEWS_WITH_TEXT collects views whose text contains the string.
        val shown = ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, "退出app", View.FIND_VIEWS_WITH_TEXT) }
        assertTrue(shown.any { it.isShown })
        shadowOf(Looper.getMainLooper()).idle()
        val close = adClose()
        // exitProcess would end the test JVM: ShadowActivityUtils stops the exit just before it.
        assertThrows(ShadowActivityUtils.AppExit::class.java) { close.performClick() }
        assertTrue(activity.isFinishing)
    }

    /**
     * The interstitial's close button, found by its view tag.
     */
    private fun adClose() = activity.window.decorView.findViewWithTag<View>("gm_interstitial_close")

    companion object {
        // Shared by every test in the JVM, so the server is started only once.
        var port = 0
    }
}
