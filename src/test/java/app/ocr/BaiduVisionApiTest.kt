/*
 * Each test calls BaiduVisionApi on image files written into a temporary folder after
 * StandIn.use(), and reads the outcome right after the call. Every test therefore expects the
 * success or error callback to have run before BaiduVisionApi returns. Success cases check
 * recognised text, decoded QR content, or the size and pixels of returned Base64 images.
 * errorPaths checks the exact message each failure case passes to the error callback.
 */
package app.ocr

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.util.Base64
import com.caltano.app_real.model.RequestIDCardScanModel
import core.ConfigStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** J14: each BaiduVisionApi call against the stand-in server, and its error paths. */
@RunWith(RobolectricTestRunner::class)
class BaiduVisionApiTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var text: String

    @Before fun setUp() {
        StandIn.use()
        // Two printed lines that the text-based tests expect back word for word.
        text = StandIn.textImage(tmp.root, "text.png", "HELLO SCANNER", "PRINTED TEXT 42")
    }

    /** Runs a call and returns its outcome: "ok:<value>" or "error:<message>". */
    private fun call(block: ((Any) -> Unit, (String) -> Unit) -> Unit): String {
        // Stays "none" if neither callback ran; otherwise the last callback to run decides the
        // result.
        var out = "none"
        block({ out = "ok:$it" }, { out = "error:$it" })
        return out
    }

    /**
     * Turns a Base64 image answer into a Bitmap so tests can measure and sample it.
     */
    private fun decode(base64: String) = Base64.decode(base64, Base64.DEFAULT).let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    @Test fun recognizeTextReadsThePrintedLines() {
        var lines = emptyList<String>()
        BaiduVisionApi.recognizeText(text, { r -> lines = r.map { it.words } }, { throw AssertionError(it) })
        assertEquals(listOf("HELLO SCANNER", "PRINTED TEXT 42"), lines)
    }

    @Test fun textBasedCallsAnswerWithTheRecognisedText() {
        assertTrue(call { ok, err -> BaiduVisionApi.recognizeGeneral(text, { ok(it.result!![0].keyword) }, err) }.contains("HELLO SCANNER"))
        assertTrue(call { ok, err -> BaiduVisionApi.translateImage(text, "en", "zh", 3, ok, err) }.contains("en->zh: PRINTED TEXT 42"))
        assertTrue(call { ok, err -> BaiduVisionApi.recognizePassport(text, ok, err) }.contains("\"words\":\"HELLO SCANNER\""))
        assertTrue(call { ok, err -> BaiduVisionApi.recognizeAnimal(text, ok, err) }.contains("HELLO SCANNER"))
        assertTrue(call { ok, err -> BaiduVisionApi.recognizeLandmark(text, ok, err) }.contains("HELLO SCANNER PRINTED TEXT 42"))
        assertTrue(call { ok, err -> BaiduVisionApi.recognizeLogo(text, ok, err) }.contains("HELLO SCANNER"))
    }

    @Test fun scanQrCodeDecodesTheCode() {
        val qr = StandIn.qrImage(tmp.root, "https://example.org/scan?id=7")
        assertEquals("ok:https://example.org/scan?id=7",
            call { ok, err -> BaiduVisionApi.scanQrCode(qr, { ok(it.codes_result[0].text[0]) }, err) })
    }

    /**
     * With a 60 px margin, doc must lose more than 60 px of width. The ID card crop with
     * CropIdCard true must then be exactly as wide as the document crop.
     */
    @Test fun imageCallsCropToTheContent() {
        val margin = 60
        val page = StandIn.textImage(tmp.root, "page.png", "DOCUMENT", margin = margin)
        val full = BitmapFactory.decodeFile(page)
        var doc = ""
        BaiduVisionApi.enhanceDocumentCrop(page, 3, 2, { doc = it }, { throw AssertionError(it) })
        assertTrue(decode(doc).width < full.width - margin)
        var card = ""
        BaiduVisionApi.scanIdCard(RequestIDCardScanModel(page, BaiduVisionApi.IdCardSide.FRONT, mapOf("CropIdCard" to true)),
            { card = it }, { throw AssertionError(it) })
        assertEquals(decode(doc).width, decode(card).width)
    }

    @Test fun removeHandwritingClearsColouredInk() {
        val bitmap = BitmapFactory.decodeFile(text).copy(android.graphics.Bitmap.Config.ARGB_8888, true)
        // A blue stroke 6 px wide along y = 5 covers about rows 2 to 8 across the whole width. The
        // centre pixel on that row must come back white.
        android.graphics.Canvas(bitmap).drawLine(0f, 5f, bitmap.width.toFloat(), 5f, Paint().apply { color = Color.BLUE; strokeWidth = 6f })
        val inked = StandIn.save(bitmap, File(tmp.root, "inked.png"))
        var cleaned = ""
        BaiduVisionApi.removeHandwriting(inked, { cleaned = it }, { throw AssertionError(it) })
        assertEquals(Color.WHITE, decode(cleaned).getPixel(bitmap.width / 2, 5))
    }

    /**
     * Messages reach err as they are, so an empty one yields "error:". On the generating screen,
     * WaitViewModel.fail is what replaces an empty message with its default text.
     */
    @Test fun errorPaths() {
        val blank = StandIn.blankImage(tmp.root)
        // zero results
        assertEquals("error:识别有误，请重新拍照", call { ok, err -> BaiduVisionApi.recognizeGeneral(blank, ok, err) })
        assertEquals("error:识别有误，请重新拍照", call { ok, err -> BaiduVisionApi.scanQrCode(text, ok, err) })
        // an answer without the card image
        assertEquals("error:识别有误，请重新拍照", call { ok, err ->
            BaiduVisionApi.scanIdCard(RequestIDCardScanModel(text, BaiduVisionApi.IdCardSide.FRONT, mapOf("CropIdCard" to false)), ok, err) })
        // empty list
        assertEquals("error:", call { ok, err -> BaiduVisionApi.recognizeAnimal(blank, ok, err) })
        // For a blank image the logo call surfaces an index exception's message, so only its start
        // is matched.
        assertTrue(call { ok, err -> BaiduVisionApi.recognizeLogo(blank, ok, err) }.startsWith("error:Index 0 out of bounds"))
        assertEquals("error:生成失败", call { ok, err -> BaiduVisionApi.recognizePassport(blank, ok, err) })
        // server error: the stand-in refuses what is not an image
        val notImage = File(tmp.root, "note.txt").apply { writeText("not an image") }.path
        // A text file posted as an image makes the server answer with an error, and that error's
        // message reaches err unchanged.
        assertEquals("error:image format error", call { ok, err -> BaiduVisionApi.recognizeText(notImage, ok, err) })
        assertTrue(call { ok, err -> BaiduVisionApi.scanIdCard(RequestIDCardScanModel(notImage, BaiduVisionApi.IdCardSide.BACK, mapOf("CropIdCard" to true)), ok, err) }
            .contains("图片解码失败"))
        // token without "@"
        ConfigStore.put("access_token", "no-at-sign")
        // Because it comes last, the token change affects no other call in this test. The expected
        // message is the one the call reports for a token lacking "@".
        assertEquals("error:Index: 1, Size: 1", call { ok, err -> BaiduVisionApi.recognizeText(text, ok, err) })
    }
}
