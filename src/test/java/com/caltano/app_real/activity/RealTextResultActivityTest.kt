/*
 * Opens the text result screen for a function code and a text, and checks its title, banner,
 * content, copy button and navigation. open() stores the function code and the banner's load
 * result, then starts the screen through start(). It idles the main looper and returns the
 * activity paired with a binding over its content view. The function code picks the title: one
 * title for the text-extraction code, another for translation.
 */
package com.caltano.app_real.activity

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd
import com.caltano.app_real.databinding.ActivityRealTextResultBinding
import constant.FunctionType
import core.ConfigStore
import manager.FunctionTypeManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** J7: the text result screen. */
@RunWith(RobolectricTestRunner::class)
class RealTextResultActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * banner defaults to FILL, so only the test that passes NO_FILL goes down the failed-banner
     * path.
     */
    private fun open(code: Int, text: String, banner: String = GMBannerAd.FILL): Pair<RealTextResultActivity, ActivityRealTextResultBinding> {
        FunctionTypeManager.setFunctionCode(code)
        GMBannerAd.sLoadResult = banner
        RealTextResultActivity.start(text)
        val activity = Robolectric.buildActivity(RealTextResultActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Idling runs posted work, such as the banner load, before any view is inspected.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to ActivityRealTextResultBinding.bind(activity.findViewById(android.R.id.content))
    }

    @Test fun showsCopiesAndLeaves() {
        val (activity, binding) = open(FunctionType.FOUR_CODE.code, "HELLO SCANNER\nPRINTED TEXT 42")
        assertEquals("文字提取", binding.tvTitle.text.toString())
        assertNotNull(activity.window.decorView.findViewWithTag("gm_banner"))
        assertEquals("HELLO SCANNER\nPRINTED TEXT 42", binding.tvContent.text.toString())
        // the first result marks the user as not new and lets the home tab show interstitials
        assertTrue(ConfigStore.getBoolean("not_show_interstitial_flag"))

        binding.tvSave.performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Save on this screen copies the displayed text to the clipboard, newline included, and
        // shows a toast.
        assertEquals("HELLO SCANNER\nPRINTED TEXT 42", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("已经复制到剪切板", ShadowToast.getTextOfLatestToast())

        binding.tvToCamera.performClick()
        assertEquals(RealCameraActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The camera button both starts the camera activity and finishes this screen.
        assertTrue(activity.isFinishing)
    }

    @Test fun translationTitleFailedBannerAndHome() {
        val (activity, binding) = open(FunctionType.THREE_CODE.code, "[stand-in] en->zh: HELLO", GMBannerAd.NO_FILL)
        assertEquals("拍照翻译", binding.tvTitle.text.toString())
        // a failed banner: the screen goes on without it
        assertNull(activity.window.decorView.findViewWithTag("gm_banner"))
        // The failed banner leaves a log line, matched against this whole message.
        assertTrue(ShadowLog.getLogs().any { it.msg == "RealTextResultActivity: banner not shown" })
        binding.ivGoHome.performClick()
        assertEquals(RealMainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
