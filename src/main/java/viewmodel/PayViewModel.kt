/*
 * createOrder and reportPayError each start a new thread that POSTs a URL-encoded form through
 * post. An order's JSON answer becomes a PayOrder posted to the LiveData returned by payOrder.
 * Failures are only logged, with a toast added for a failed order.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import core.AppLogger
import core.ConfigStore
import core.UserManager
import org.json.JSONObject
import utils.ToastHelper
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

/** Creates pay orders on the app's backend (`api_host`) and reports pay failures to it. */
class PayViewModel : ViewModel() {

    /** An order as the backend made it: payStr goes to Alipay, payParam (JSON) to WeChat Pay. */
    data class PayOrder(val orderNo: String, val payStr: String, val payParam: String)

    private val order = MutableLiveData<PayOrder>()
    private var channel = ""

    fun payOrder(): LiveData<PayOrder> = order

    fun payChannel() = channel

    fun createOrder(amount: Int, channel: String) {
        // Set before the thread starts, so payChannel already names the channel when the order
        // arrives.
        this.channel = channel
        thread {
            runCatching {
                val o = JSONObject(post("/order/create", "userId" to UserManager.getUserId(), "amount" to "$amount", "channel" to channel))
                // postValue is used because this runs off the main thread. A missing key throws
                // JSONException, which lands in onFailure.
                order.postValue(PayOrder(o.getString("orderNo"), o.getString("payStr"), o.getString("payParam")))
            }.onFailure {
                AppLogger.log("下单失败:$it")
                ToastHelper.show("下单失败，请稍后重试")
            }
        }
    }

    fun reportPayError(msg: String) {
        thread {
            runCatching { post("/order/report", "userId" to UserManager.getUserId(), "msg" to msg) }
                .onFailure { AppLogger.log("上报失败:$it") }
        }
    }

    private fun post(path: String, vararg form: Pair<String, String>): String {
        val conn = URL(ConfigStore.getString("api_host") + path).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        // Values are URL-encoded but keys are not, so amount 100 with channel "wx" sends
        // userId=<id>&amount=100&channel=wx.
        conn.outputStream.use { out ->
            out.write(form.joinToString("&") { (k, v) -> "$k=" + URLEncoder.encode(v, "UTF-8") }.toByteArray())
        }
        // Any status other than 200 throws IllegalStateException, which the caller's runCatching
        // catches.
        if (conn.responseCode != 200) error("HTTP ${conn.responseCode}")
        return conn.inputStream.bufferedReader().use { it.readText() }
    }
}
