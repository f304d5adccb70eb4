/*
 * Tests the camera screen through CameraTestKit. setUp watches started activities, calls grant and
 * resets LanguageConfig; open() stores the function code before building the activity and idling.
 * Pictures arrive through the gallery path, where answerGallery supplies a generated image, and
 * sentModel reads back the model handed to the generating screen. The two tests differ in the
 * function code set: code 2 asks for two pages, while code 3 takes one picture and sends the
 * spinner's languages.
 */
package com.caltano.sao.activity

import android.view.View
import android.widget.TextView
import camera.CameraTestKit
import camera.CameraTestKit.answerGallery
import camera.CameraTestKit.click
import camera.CameraTestKit.idle
import camera.CameraTestKit.image
import camera.CameraTestKit.sentModel
import com.caltano.app_real.activity.RealPhotoGeneratingActivity
import com.caltano.common.ui.widgets.TitleBar
import com.caltano.sao.R
import config.LanguageConfig
import manager.FunctionTypeManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {
    private val generating = RealPhotoGeneratingActivity::class.java

    @Before
    fun setUp() {
        CameraTestKit.watchStarts()
        CameraTestKit.grant()
        LanguageConfig.reset()
    }

    private fun open(code: Int): CameraActivity {
        FunctionTypeManager.setFunctionCode(code)
        // Idling runs posted setup before the title or tip is read.
        return Robolectric.buildActivity(CameraActivity::class.java).setup().get().also { idle() }
    }

    private fun CameraActivity.tip() = findViewById<TextView>(R.id.tvPageTip).text.toString()

    /** J13: a certificate takes two pages, the hint switching between them, then opens generating with both. */
    @Test
    fun certificateTakesTwoPagesThenOpensGenerating() {
        val camera = open(2)
        assertEquals("拍照识别", camera.findViewById<TitleBar>(R.id.titleBar).getTvTitle()!!.text.toString())
        assertEquals(camera.getString(R.string.camera_the_first_page_of_the_certificate), camera.tip())
        click(camera, R.id.ivPhoto)
        answerGallery(camera, image("first.png"))

        // After the first page the camera stays open, switches the tip to the second-page string
        // and shows the second-page view.
        assertFalse(camera.isFinishing)
        assertEquals(camera.getString(R.string.camera_the_second_page_of_the_certificate), camera.tip())
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.ivSecondPage).visibility)
        click(camera, R.id.ivPhoto)
        answerGallery(camera, image("second.png"))

        // The second picture finishes the camera and passes both paths to the generating screen.
        assertTrue(camera.isFinishing)
        assertEquals(2, sentModel(generating).morePhotoFileArray!!.size)
    }

    @Test
    fun translateTypeSendsTheSpinnersLanguages() {
        val camera = open(3)
        click(camera, R.id.ivPhoto)
        answerGallery(camera, image("text.png"))

        val sent = sentModel(generating)
        // Translation takes a single picture and sends it straight on.
        assertEquals(1, sent.morePhotoFileArray!!.size)
        // setupSpinner(1, 3) selects 英语 -> 韩语.
        assertEquals("en" to "kor", sent.fromLetter to sent.toLetter)
    }
}
