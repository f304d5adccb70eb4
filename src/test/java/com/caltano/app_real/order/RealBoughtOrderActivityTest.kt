/*
 * Creates two orders through PayViewModel against a StubServer started on a free port, then lists
 * them in the bought-order screen. It checks the first row's fields and its copy button.
 * ConfigStore's api_host points both the view model and the screen at that server, so it is set
 * before either runs. The second waitFor compares order numbers because payOrder still holds the
 * first order's value.
 */
package com.caltano.app_real.order

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ocr.StandIn.waitFor
import com.caltano.app_real.R
import com.caltano.app_real.order.activity.RealBoughtOrderActivity
import core.ConfigStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import viewmodel.PayViewModel

/** J11: orders made through PayViewModel are listed from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RealBoughtOrderActivityTest {

    @Test
    fun listsTheUsersOrders_copiesTheOrderNumber() {
        // Port 0 asks for any free port, and start returns the port it bound.
        ConfigStore.put("api_host", "http://localhost:${StubServer.start(0)}")
        val pay = PayViewModel()
        pay.createOrder(68, "alipay")
        waitFor { pay.payOrder().value != null }
        val orderNo = pay.payOrder().value!!.orderNo
        pay.createOrder(28, "wxpay")
        waitFor { pay.payOrder().value!!.orderNo != orderNo }

        RealBoughtOrderActivity.start()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(RealBoughtOrderActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_content)
        waitFor { list.adapter!!.itemCount == 2 }
        // The RecyclerView is measured and laid out by hand at 1080x1920 so its rows exist as
        // children before getChildAt is called.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(0)
        fun text(id: Int) = row.findViewById<TextView>(id).text.toString()
        // Row 0 holds the first order created, the 68 alipay one.
        assertEquals("订单号：$orderNo", text(R.id.tv_real_order))
        assertEquals("¥68", text(R.id.tv_real_amount))
        // The pay time is matched by shape only, down to the minute, because its value depends on
        // when the test runs.
        assertTrue(text(R.id.tv_real_pay_date).matches(Regex("支付时间：\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")))
        assertEquals("支付方式：支付宝", text(R.id.tv_real_pay_type_title))
        assertEquals("支付方式：微信支付", list.getChildAt(1).findViewById<TextView>(R.id.tv_real_pay_type_title).text.toString())

        // The copy button puts the bare order number on the clipboard, without the label shown in
        // the row.
        row.findViewById<View>(R.id.iv_real_order_copy).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(orderNo, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
