/*
 * Checks the review screen opened from the camera's multi-page thumbnail. It covers paging through
 * the photos, Next passing them to the generating screen, and a confirmed back returning to a
 * camera that has dropped its photos. setUp drives a real camera into multi-page mode with three
 * captures and then builds the review activity from the intent the camera started, so both
 * activities are alive in each test.
 */
package com.caltano.app_real.activity

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import camera.CameraTestKit
import camera.CameraTestKit.click
import camera.CameraTestKit.idle
import camera.CameraTestKit.image
import camera.CameraTestKit.lastStarted
import camera.CameraTestKit.sentModel
import camera.CameraTestKit.tapDialog
import com.caltano.sao.R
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

@RunWith(RobolectricTestRunner::class)
class LookMorePhotoActivityTest {
    private lateinit var camera: RealCameraActivity
    private lateinit var look: LookMorePhotoActivity
    /**
     * Paths in capture order, compared as a whole list with what Next sends on.
     */
    private val photos = mutableListOf<String>()

    /** A multi-page document session with three photos taken, reviewed from the thumbnail. */
    @Before
    fun setUp() {
        CameraTestKit.watchStarts()
        CameraTestKit.grant()
        // With function code 1 the camera shows two tabs; the second tab is multi-page mode.
        FunctionTypeManager.setFunctionCode(1)
        camera = Robolectric.buildActivity(RealCameraActivity::class.java).setup().get()
        idle()
        camera.findViewById<LinearLayout>(R.id.tabLayout).getChildAt(1).performClick()
        // Each captured path is stored before the capture, so `photos` keeps the order the camera
        // received them in.
        repeat(3) { photos += image("m$it.png").path.also { p -> CameraTestKit.capture(camera, p) } }
        click(camera, R.id.cl_more_photo_container)
        // Built from the recorded, parcel-copied intent, so the extras are the ones Android would
        // deliver.
        look = Robolectric.buildActivity(LookMorePhotoActivity::class.java, lastStarted(LookMorePhotoActivity::class.java)).setup().get()
        idle()
    }

    @Test
    fun showsPhotosAndNextOpensGeneratingAndClosesCamera() {
        val indicator = look.findViewById<TextView>(R.id.tvIndicator)
        // The indicator counts from 1: page 0 of 3 reads "1/3", and page 2 reads "3/3".
        assertEquals("1/3", indicator.text.toString())
        look.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(2, false)
        idle()
        assertEquals("3/3", indicator.text.toString())

        // Next must send all three paths in capture order and finish both the review screen and
        // the camera.
        click(look, R.id.tv_next)
        assertEquals(photos, sentModel(RealPhotoGeneratingActivity::class.java).morePhotoFileArray)
        assertTrue(look.isFinishing && camera.isFinishing)
    }

    @Test
    fun backConfirmedReturnsOkAndCameraDiscardsPhotos() {
        // Back does not leave directly; it opens the confirmation dialog tagged "SplashDialog".
        look.onBackPressedDispatcher.onBackPressed()
        idle()
        tapDialog(look, "SplashDialog", R.id.tv_confirm)
        assertTrue(look.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(look).resultCode)

        // The review screen was started for a result. Popping that request and delivering
        // RESULT_OK stands for the system handing the result back to the camera.
        shadowOf(camera).receiveResult(shadowOf(camera).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        idle()
        // After the result the camera hides the thumbnail, shows its tabs again and stays open.
        assertFalse(camera.findViewById<View>(R.id.cl_more_photo_container).visibility == View.VISIBLE)
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.tabLayout).visibility)
        assertFalse(camera.isFinishing)
    }
}
