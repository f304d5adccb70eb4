/*
 * Opens the common web screen through its start helper with a title and the refund URL, then
 * builds it from the recorded intent. It checks the title bar, the loaded URL, back moving through
 * the web history before leaving, and that destroying the screen posts one RefreshUserInfoEvent
 * with the current user id and destroys the web view.
 */
package com.caltano.app_real.activity

import android.os.Looper
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.caltano.app_real.model.event.RefreshUserInfoEvent
import com.caltano.common.webView.RobustWebView
import core.ConfigStore
import core.UserManager
import eventbus.AppScopeViewModelProvider
import eventbus.EventBusCore
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J10: title and page from the extras, back walks the page history first, destroy asks for a user refresh. */
@RunWith(RobolectricTestRunner::class)
class RealCommonWebActivityTest {
    @Test
    fun opensPage_backGoesThroughHistory_destroyPostsRefreshUserInfo() {
        // The refund URL comes from ConfigStore and also serves as the expected loaded URL.
        val refund = ConfigStore.getString("refund_url")
        RealCommonWebActivity.start("退款服务", refund)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val controller = Robolectric.buildActivity(RealCommonWebActivity::class.java, intent).setup()
        val activity = controller.get()
        assertEquals("退款服务", activity.binding.titleBar.getTvTitle()?.text.toString())
        // The activity puts its web view in as the first child of webContainer.
        val web = activity.findViewById<FrameLayout>(com.caltano.sao.R.id.webContainer).getChildAt(0) as RobustWebView
        assertEquals(refund, shadowOf(web).lastLoadedUrl)

        // The user followed a link inside the page: back returns to the first page, then leaves.
        shadowOf(web).pushEntryToHistory(refund)
        // Two history entries give the page somewhere to go back to.
        shadowOf(web).pushEntryToHistory(ConfigStore.getString("isPayUrlA"))
        activity.onBackPressed()
        // The first back calls goBack once and keeps the screen open.
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        // With no earlier page left, the second back finishes the screen.
        assertTrue(activity.isFinishing)

        // This owner stays RESUMED on its own, so the observer still receives the event while the
        // activity is being destroyed.
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        val events = mutableListOf<RefreshUserInfoEvent>()
        AppScopeViewModelProvider.getViewModel(EventBusCore::class.java).observeEvent<RefreshUserInfoEvent>(
            owner, RefreshUserInfoEvent::class.java.name, Lifecycle.State.STARTED, Dispatchers.Main.immediate, false
        ) { events += it }
        // Idling before the destroy puts the observer registration in place first.
        shadowOf(Looper.getMainLooper()).idle()
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        // `single` requires exactly one event, carrying the current user's id.
        assertEquals(UserManager.getUserId(), events.single().userId)
        assertTrue(shadowOf(web).wasDestroyCalled())
    }
}
