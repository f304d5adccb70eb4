/*
 * Runs the generating screen from launch to the next screen. setUp turns on StandIn, resets the ad
 * SDK, makes interstitials fill and marks the user VIP so the ad step closes at once. open()
 * stores the function code and then launches with an ApiCommonModel of photo paths and languages.
 * Each test waits for the next started activity and checks what was handed on: the text, the
 * languages, or the order of images in PhotoStore.paths. The last two tests check the other
 * endings: a toast and a finish with an empty list, or nothing started at all.
 */
package com.caltano.app_real.activity

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.ocr.StandIn
import app.ocr.StandIn.waitFor
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.caltano.app_real.model.ApiCommonModel
import constant.FunctionType
import core.ConfigStore
import java.io.File
import java.util.concurrent.TimeUnit
import manager.FunctionTypeManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import util.PhotoStore

/** J6: the generating screen, from the camera's model to the result screen. */
@RunWith(RobolectricTestRunner::class)
class RealPhotoGeneratingActivityTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        StandIn.use()
        GMMediationAdSdk.resetForTest()
        GMInterstitialFullAd.sLoadResult = GMInterstitialFullAd.FILL
        ConfigStore.put("is_vip", true) // VIP: the ad flow ends at once with onAdClose
    }

    /** Opens the screen as the camera does, for [code] and the photos. */
    private fun open(code: Int, vararg photos: String, from: String = "", to: String = "") =
        FunctionTypeManager.setFunctionCode(code).let {
            // FunctionTypeManager holds the code as shared state, so it is set before launch and
            // the screen reads it during setup.
            RealPhotoGeneratingActivity.launch(ApiCommonModel(arrayListOf(*photos), from, to), 0, false)
            Robolectric.buildActivity(RealPhotoGeneratingActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        }

    /**
     * Peeking leaves the intent queued, so waitFor can poll it repeatedly and the asserts that
     * follow read that same intent.
     */
    private fun started() = shadowOf(app).peekNextStartedActivity()

    @Test fun textFunctionShowsProgressRunsTheAdAndOpensTheTextResult() {
        // Turning VIP off lets the interstitial actually show. The other tests keep VIP on so the
        // ad step ends at once.
        ConfigStore.put("is_vip", false)
        val photo = StandIn.textImage(tmp.root, "text.png", "HELLO SCANNER")
        val activity = open(FunctionType.FOUR_CODE.code, photo)
        // One second of main-looper time catches the screen mid-run, while the progress text shows
        // and before any ad or result.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        val text = activity.findViewById<android.widget.TextView>(com.caltano.sao.R.id.tv_text).text as Spanned
        // The text must be the progress prefix followed by digits and a percent sign.
        assertTrue(text.toString().matches(Regex("正在生成图片\\d+%")))
        val span = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        // Exactly one clickable span exists; it starts one past the last character of the prefix
        // and paints in this exact ARGB colour.
        assertEquals(text.indexOf("片") + 1, text.getSpanStart(span))
        assertEquals(0xFF1DC67F.toInt(), TextPaint().also { span.updateDrawState(it) }.color)

        var overlay: View? = null
        // Polls the window's decor view until a view tagged as the interstitial overlay appears.
        waitFor(30) { overlay = activity.window.decorView.findViewWithTag("gm_interstitial"); overlay != null }
        // While the overlay is attached, the result screen must not have started.
        assertNull(started()) // nothing is submitted while the ad shows
        overlay!!.findViewWithTag<View>("gm_interstitial_close").performClick()
        waitFor(30) { started() != null }
        assertEquals(RealTextResultActivity::class.java.name, started().component!!.className)
        // For this function, the recognised text reaches the text result screen unchanged as the
        // "content" extra.
        assertEquals("HELLO SCANNER", started().getStringExtra("content"))
        assertTrue(activity.isFinishing)
    }

    @Test fun translateSubmitsTheChosenLanguages() {
        val photo = StandIn.textImage(tmp.root, "text.png", "HELLO SCANNER")
        open(FunctionType.THREE_CODE.code, photo, from = "en", to = "zh")
        waitFor(30) { started() != null }
        // For translation, the content carries the chosen from and to codes ahead of the
        // recognised text.
        assertEquals("[stand-in] en->zh: HELLO SCANNER", started().getStringExtra("content"))
    }

    @Test fun documentBatchKeepsItsOrder() {
        val first = StandIn.textImage(tmp.root, "1.png", "PAGE ONE IS LONGER")
        val second = StandIn.textImage(tmp.root, "2.png", "PAGE TWO")
        open(FunctionType.ONE_CODE.code, first, second)
        waitFor(30) { started() != null }
        assertEquals(RealImageResultActivity::class.java.name, started().component!!.className)
        val widths = PhotoStore.paths.map { BitmapFactory.decodeFile(it).width }
        assertEquals(2, widths.size)
        // The first photo's text is longer, so a wider first output shows that PhotoStore.paths
        // keeps the input order.
        assertTrue(widths[0] > widths[1])
    }

    @Test fun idBatchSendsFrontThenBack() {
        // CARD_SIDES is shared across tests, so its size is recorded first and only the entries
        // added by this run are compared.
        val sides = StubServer.CARD_SIDES.size
        open(FunctionType.TWO_CODE.code, StandIn.textImage(tmp.root, "f.png", "FRONT"), StandIn.textImage(tmp.root, "b.png", "BACK"))
        waitFor(30) { started() != null }
        assertEquals(listOf("FRONT", "BACK"), StubServer.CARD_SIDES.drop(sides))
        assertEquals(2, PhotoStore.paths.size)
    }

    @Test fun failureEndsTheBatch() {
        // A file holding plain text cannot decode as an image, so the first of the two photos
        // fails.
        val broken = File(tmp.root, "broken.png").apply { writeText("not an image") }.path
        val activity = open(FunctionType.ONE_CODE.code, broken, StandIn.textImage(tmp.root, "2.png", "PAGE TWO"))
        waitFor(30) { activity.isFinishing }
        assertEquals("image format error", ShadowToast.getTextOfLatestToast())
        // The batch ends there: no result screen starts and PhotoStore.paths is left empty.
        assertNull(started())
        assertTrue(PhotoStore.paths.isEmpty())
    }

    @Test fun unknownFunctionSubmitsNothing() {
        val activity = open(FunctionType.FIVE_CODE.code, StandIn.textImage(tmp.root, "t.png", "TEXT"))
        // A real sleep followed by an idle gives background work time to post back. Even so,
        // neither a started activity nor a finish follows.
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(started())
        assertFalse(activity.isFinishing)
    }
}
