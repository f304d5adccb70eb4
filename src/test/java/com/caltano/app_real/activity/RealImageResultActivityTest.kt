/*
 * Tests the image result screen, which reads its images from the shared PhotoStore.paths list.
 * Each test fills that list with grey JPEGs written to a temporary folder, starts the screen and
 * checks where its buttons lead. The first test follows a fixed order: it moves to the second
 * page, saves, opens the big view and closes it, then goes home. The saved name and the big
 * image's width both depend on that second page being current. The second test builds the screen
 * with no launch intent and relies only on the list.
 */
package com.caltano.app_real.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import app.ocr.StandIn
import com.caltano.app_real.databinding.ActivityRealImageResultBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import util.PhotoStore
import java.io.File

/** J8: the image result screen over PhotoStore.paths, and the big image screen it opens. */
@RunWith(RobolectricTestRunner::class)
class RealImageResultActivityTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app get() = org.robolectric.RuntimeEnvironment.getApplication()

    /**
     * Only the width differs between images, so later checks can use 120 and 160 to tell them
     * apart. StandIn.save's return value is what gets added to PhotoStore.paths.
     */
    private fun image(name: String, width: Int) =
        StandIn.save(Bitmap.createBitmap(width, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }, File(tmp.root, name))

    @Test fun pagesSavesAndOpensTheBigImage() {
        PhotoStore.paths.apply { clear(); add(image("a.jpg", 120)); add(image("b.jpg", 160)) }
        RealImageResultActivity.launch()
        // launch() starts the screen through the application, so the test takes the intent from
        // the shadow's started-activity queue and feeds it to the controller.
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(RealImageResultActivity::class.java, intent).setup().get()
        val binding = ActivityRealImageResultBinding.bind(activity.findViewById(android.R.id.content))
        // The index label counts from 1 over the list size: item 0 of two shows "1/2" and item 1
        // shows "2/2".
        assertEquals("1/2", binding.viewpagerIndex.text.toString())
        binding.viewPager.setCurrentItem(1, false)
        assertEquals("2/2", binding.viewpagerIndex.text.toString())

        binding.tvSave.performClick()
        val inserts = shadowOf(app.contentResolver).insertStatements
        // One save click on the second page produces two inserts, both against the external images
        // URI. The second insert carries "b.jpg", the current page's file name.
        assertEquals(listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), inserts.map { it.uri })
        assertEquals("b.jpg", inserts[1].contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())

        binding.tvSeeBig.performClick()
        val big = Robolectric.buildActivity(RealBigImageActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // 160 is the width of b.jpg, so the big screen is shown the image from the current page,
        // not the first one.
        assertEquals(160, (big.binding.ivImage.drawable as BitmapDrawable).bitmap.width)
        big.binding.backView.performClick()
        assertTrue(big.isFinishing)

        binding.ivGoHome.performClick()
        // Going home both starts the main activity and finishes this one.
        assertEquals(RealMainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test fun cameraButtonOpensTheCameraAgain() {
        PhotoStore.paths.apply { clear(); add(image("a.jpg", 120)) }
        val activity = Robolectric.buildActivity(RealImageResultActivity::class.java).setup().get()
        // The camera button is looked up by id from the com.caltano.sao resources, not through the
        // binding.
        activity.findViewById<android.view.View>(com.caltano.sao.R.id.tv_to_camera).performClick()
        assertEquals(RealCameraActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
