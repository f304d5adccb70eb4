/*
 * Tests the mine tab inside the main activity. For non-VIP users the VIP row shows and the VIP
 * icon is hidden; after is_vip is set and the tab is re-entered, it is the reverse. Each row is
 * clicked and the next started intent is read to check its target class and extras: the pay URL,
 * the PrivacyActivity type, and the refund title and URL. The avatar loads through coil, so the
 * test polls the main looper until a drawable appears, then checks the top-left pixel.
 */
package com.caltano.app_real.mine

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import coil.Coil
import com.caltano.app_real.R
import com.caltano.app_real.activity.PayWebViewActivity
import com.caltano.app_real.activity.RealCommonWebActivity
import com.caltano.app_real.activity.RealMainActivity
import com.caltano.app_real.order.activity.RealBoughtOrderActivity
import com.caltano.common.activity.AboutActivity
import com.caltano.common.activity.PrivacyActivity
import core.ConfigStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J3: VIP row vs VIP icon, each row's destination, the avatar through coil with its background erased. */
@RunWith(RobolectricTestRunner::class)
class RealMineFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test fun vipRowsRowDestinationsAndAvatar() {
        // Coil.reset drops the shared image loader, so the avatar load in this test starts fresh.
        Coil.reset()
        val activity = Robolectric.buildActivity(RealMainActivity::class.java).setup().get()
        activity.selectTab(1)
        val vipRow = activity.findViewById<View>(R.id.clVipInfo)
        val vipIcon = activity.findViewById<View>(com.caltano.sao.R.id.ivVip)
        assertEquals(View.VISIBLE to View.GONE, vipRow.visibility to vipIcon.visibility)
        ConfigStore.put("is_vip", true)
        // Leaving the tab and coming back re-applies the VIP state to the row and the icon.
        activity.selectTab(0)
        activity.selectTab(1)
        assertEquals(View.GONE to View.VISIBLE, vipRow.visibility to vipIcon.visibility)

        fun open(id: Int) = activity.findViewById<View>(id).performClick().let { shadowOf(app).nextStartedActivity }
        var intent = open(R.id.clVipInfo)
        assertEquals(PayWebViewActivity::class.java.name to ConfigStore.getString("isPayUrlA"),
            intent.component!!.className to intent.getStringExtra("extra_url"))
        assertEquals("mine", ConfigStore.getString("tracker_order_entrance"))
        // Each row sends PrivacyActivity a distinct type extra; a default of -1 makes a missing
        // extra fail.
        for ((id, type) in listOf(R.id.clConnect to 2, R.id.clPrivacy to 1, R.id.clService to 0)) {
            intent = open(id)
            assertEquals(PrivacyActivity::class.java.name to type, intent.component!!.className to intent.getIntExtra("type", -1))
        }
        assertEquals(RealBoughtOrderActivity::class.java.name, open(R.id.clOrder).component!!.className)
        intent = open(R.id.clRefund)
        assertEquals(listOf(RealCommonWebActivity::class.java.name, "退款服务", ConfigStore.getString("refund_url")),
            listOf(intent.component!!.className, intent.getStringExtra("extra_title"), intent.getStringExtra("extra_url")))
        assertEquals(AboutActivity::class.java.name, open(R.id.clAbout).component!!.className)

        val avatar = activity.findViewById<ImageView>(R.id.ivAvatar)
        // Runs up to 100 rounds of idle plus a 50 ms sleep, about five seconds, because the image
        // arrives from coil's background work.
        for (i in 0 until 100) {
            if (avatar.drawable != null) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val bitmap = (avatar.drawable as BitmapDrawable).bitmap
        // The loaded avatar's corner is transparent while the resource's corner pixel is not. So
        // the shown image is the resource with its background removed, not the raw mipmap.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0))
        assertTrue(Color.alpha(android.graphics.BitmapFactory.decodeResource(app.resources, R.mipmap.ic_avatar).getPixel(0, 0)) > 0)
    }
}
