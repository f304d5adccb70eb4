/*
 * Covers the camera screen for several function codes. The tests take the translation camera from
 * its home tile, then cancel, deny and grant the permission flow. They also hit the multi-page
 * limit, take both sides of an ID card, and check that the intro dialog shows once per function.
 * Each test builds the camera through open, or from the intent another screen started, drives it
 * with CameraTestKit, and reads what the camera handed on through sentModel on the generating
 * screen's intent. setUp empties the recorded starts and resets the language config, so languages
 * picked in one test do not carry into the next.
 */
package com.caltano.app_real.activity

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import camera.CameraTestKit
import camera.CameraTestKit.answerGallery
import camera.CameraTestKit.answerPermissions
import camera.CameraTestKit.capture
import camera.CameraTestKit.click
import camera.CameraTestKit.dialogShown
import camera.CameraTestKit.idle
import camera.CameraTestKit.image
import camera.CameraTestKit.lastStarted
import camera.CameraTestKit.sentModel
import camera.CameraTestKit.tapDialog
import com.caltano.sao.R
import com.skydoves.powerspinner.PowerSpinnerView
import config.LanguageConfig
import core.ConfigStore
import dialog.PermissionRationaleDialog
import manager.FunctionTypeManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RealCameraActivityTest {
    private val generating = RealPhotoGeneratingActivity::class.java

    @Before
    fun setUp() {
        CameraTestKit.watchStarts()
        LanguageConfig.reset()
    }

    /**
     * The function code is set before the activity is built, so the camera opens in that
     * function's mode; idle lets its startup work run.
     */
    private fun open(code: Int): RealCameraActivity {
        FunctionTypeManager.setFunctionCode(code)
        return Robolectric.buildActivity(RealCameraActivity::class.java).setup().get().also { idle() }
    }

    private fun RealCameraActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Collects spinners depth-first in child order, so for the title bar the first is the source
     * language and the second the target.
     */
    private fun spinners(view: View): List<PowerSpinnerView> = when (view) {
        is PowerSpinnerView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { spinners(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** J4: home tile -> translation camera; the title bar's languages and the picked photo reach generating. */
    @Test
    fun translateFromHomeTileReachesGeneratingWithPhotoAndLanguages() {
        CameraTestKit.grant()
        val main = Robolectric.buildActivity(RealMainActivity::class.java).setup().get()
        click(main, R.id.home_iv_four)
        // The fourth home tile selects function type 3, the translation camera.
        assertEquals(3, FunctionTypeManager.getCurrentType())
        val camera = Robolectric.buildActivity(RealCameraActivity::class.java, lastStarted(RealCameraActivity::class.java)).setup().get()
        idle()
        assertTrue(dialogShown(camera, "RealFunctionDialog"))
        // The destructuring needs at least two spinners in the title bar.
        val (from, to) = spinners(camera.findViewById(R.id.titleBar))
        // Index 1 in the first spinner and index 0 in the second give "en" to "zh", as checked
        // below.
        from.selectItemByIndex(1)
        to.selectItemByIndex(0)
        click(camera, R.id.clPhoto)
        // In translation mode one gallery photo is enough to finish the camera.
        answerGallery(camera, image("page.png"))

        assertTrue(camera.isFinishing)
        val sent = sentModel(generating)
        assertEquals(1, sent.morePhotoFileArray!!.size)
        // The model's path must name a file that has content.
        assertTrue(File(sent.morePhotoFileArray!![0]).length() > 0)
        assertEquals("en" to "zh", sent.fromLetter to sent.toLetter)
    }

    @Test
    fun permissionDialogCancelClosesAndMarksUserNotNew() {
        val camera = open(1)
        // No permission has been granted, so the shutter opens the app's own permission dialog.
        click(camera, R.id.ivCameraBtn)
        tapDialog(camera, "PermissionDialog", R.id.tv_cancel)
        assertTrue(camera.isFinishing)
        // Cancelling both closes the camera and sets both flags.
        assertTrue(ConfigStore.getBoolean("is_not_new_people") && ConfigStore.getBoolean("not_show_interstitial_flag"))
    }

    @Test
    fun permissionConfirmDenialShowsRationaleThenGrantOpensGallery() {
        val camera = open(1)
        // With the rationale flag set for each permission, a denial leads to the rationale dialog.
        CameraTestKit.PERMISSIONS.forEach { shadowOf(camera.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        click(camera, R.id.clPhoto)
        tapDialog(camera, "PermissionDialog", R.id.tv_confirm)
        answerPermissions(camera, granted = false)

        val rationale = camera.supportFragmentManager.findFragmentByTag("PermissionXRationaleDialogFragment")
        assertTrue(rationale is PermissionRationaleDialog)
        // The three permissions appear as two lines: camera, then storage for both storage
        // permissions.
        assertEquals("相机\n存储", rationale!!.requireView().findViewById<TextView>(R.id.tv_list).text.toString())
        tapDialog(camera, "PermissionXRationaleDialogFragment", R.id.tv_confirm)
        answerPermissions(camera, granted = true)

        // The grant resumes the gallery request; single-page document mode finishes with the photo.
        answerGallery(camera, image("doc.png"))
        assertEquals(1, sentModel(generating).morePhotoFileArray!!.size)
    }

    @Test
    fun multiPageKeepsTenPhotosShowsLastThumbnailAndHidesTabs() {
        CameraTestKit.grant()
        val camera = open(1)
        val tabs = camera.findViewById<LinearLayout>(R.id.tabLayout)
        assertTrue(camera.visible(R.id.tabLayout) && tabs.childCount == 2)
        tabs.getChildAt(1).performClick()
        // Eleven captures is one over the limit: the count stops at 10 and the limit toast
        // appears.
        repeat(11) { capture(camera, image("p$it.png").path) }
        idle()

        assertEquals("10", camera.findViewById<TextView>(R.id.tvMorePhotoCount).text.toString())
        assertEquals("已经到拍摄照片最大张数", ShadowToast.getTextOfLatestToast())
        // Once photos are taken the thumbnail shows and the mode tabs hide; reaching the limit
        // does not close the camera.
        assertTrue(camera.visible(R.id.cl_more_photo_container) && !camera.visible(R.id.tabLayout))
        assertFalse(camera.isFinishing)
    }

    @Test
    fun idCardTakesFrontThenReverseThenFinishes() {
        CameraTestKit.grant()
        // Function code 2 is the ID card camera: front first, then reverse.
        val camera = open(2)
        assertTrue(camera.visible(R.id.ivIdCardFront))
        click(camera, R.id.clPhoto)
        answerGallery(camera, image("front.png"))

        assertFalse(camera.isFinishing)
        assertTrue(camera.visible(R.id.ivIdCardReverse) && !camera.visible(R.id.ivIdCardFront))
        assertEquals(camera.getString(R.string.identify_reverse_desc), camera.findViewById<TextView>(R.id.tv_identify_desc).text.toString())
        click(camera, R.id.clPhoto)
        answerGallery(camera, image("back.png"))

        assertTrue(camera.isFinishing)
        // The second side finishes the camera with both paths: front, then reverse.
        assertEquals(2, sentModel(generating).morePhotoFileArray!!.size)
    }

    @Test
    fun functionDialogShowsOncePerFunction() {
        // The first open of a code shows the dialog and a second open of the same code does not;
        // code 4 gets its own first showing.
        assertTrue(dialogShown(open(1), "RealFunctionDialog"))
        assertFalse(dialogShown(open(1), "RealFunctionDialog"))
        assertTrue(dialogShown(open(4), "RealFunctionDialog"))
        assertFalse(dialogShown(open(4), "RealFunctionDialog"))
    }
}
