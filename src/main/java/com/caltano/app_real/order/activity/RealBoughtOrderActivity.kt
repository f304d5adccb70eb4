/*
 * Lists the current user's orders: initData fetches a JSON array from the configured API host on a
 * background thread, then on the main thread hides the loading view and either passes the objects
 * to the adapter or logs and toasts the failure; each row can copy its order number.
 */
package com.caltano.app_real.order.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.caltano.app_real.R
import com.caltano.common.ui.base.BaseActivity
import com.caltano.common.ui.widgets.TitleBar
import core.AppLogger
import core.ConfigStore
import core.UserManager
import org.json.JSONArray
import org.json.JSONObject
import utils.ToastHelper
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

/** 已购订单: the user's orders from the backend. */
class RealBoughtOrderActivity : BaseActivity() {
    /**
     * Created with the activity so initView can attach it before data arrives; submit swaps its
     * list later.
     */
    private val adapter = OrderAdapter()

    override fun initView() {
        setContentView(R.layout.activity_real_bought_order)
        findViewById<TitleBar>(com.caltano.sao.R.id.titleBar).apply {
            setStatusBarHeight(true)
            setTitle(getString(R.string.bought_order_activity))
        }
        findViewById<RecyclerView>(R.id.rv_content).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
    }

    override fun initData() {
        showLoading()
        // The id is URL-encoded, so a space becomes + and & or = cannot split the query.
        val url = ConfigStore.getString("api_host") + "/order/list?userId=" + URLEncoder.encode(UserManager.getUserId(), "UTF-8")
        // Network and parsing run off the main thread; views are touched only inside
        // runOnUiThread.
        thread {
            // Network and JSON errors, including an element that is not an object, become a failed
            // Result; an empty array gives an empty list and no toast.
            val orders = runCatching { JSONArray(URL(url).readText()).let { a -> List(a.length()) { a.getJSONObject(it) } } }
            runOnUiThread {
                hideLoading()
                orders.onSuccess { adapter.submit(it) }.onFailure {
                    AppLogger.log("订单加载失败:$it")
                    ToastHelper.show("订单加载失败，请稍后重试")
                }
            }
        }
    }

    private class OrderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val order: TextView = view.findViewById(R.id.tv_real_order)
        val copy: View = view.findViewById(R.id.iv_real_order_copy)
        val amount: TextView = view.findViewById(R.id.tv_real_amount)
        val date: TextView = view.findViewById(R.id.tv_real_pay_date)
        val payType: TextView = view.findViewById(R.id.tv_real_pay_type_title)
    }

    private class OrderAdapter : RecyclerView.Adapter<OrderHolder>() {
        private var orders = emptyList<JSONObject>()
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

        /**
         * Replaces the whole list and redraws every row, with no per-item diff.
         */
        fun submit(list: List<JSONObject>) {
            orders = list
            notifyDataSetChanged()
        }

        override fun getItemCount() = orders.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OrderHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_real_mine_bought_order, parent, false)
        )

        override fun onBindViewHolder(holder: OrderHolder, position: Int) {
            val o = orders[position]
            val orderNo = o.getString("orderNo")
            holder.order.text = "订单号：$orderNo"
            holder.amount.text = "¥${o.getString("amount")}"
            // createTime must be a string of epoch milliseconds, else NumberFormatException; a
            // missing key makes getString throw JSONException.
            holder.date.text = "支付时间：" + dateFormat.format(Date(o.getString("createTime").toLong()))
            // Only the exact value alipay shows 支付宝; any other channel shows 微信支付.
            holder.payType.text = "支付方式：" + if (o.getString("channel") == "alipay") "支付宝" else "微信支付"
            holder.copy.setOnClickListener {
                val clipboard = it.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the bare order number, without the 订单号 prefix.
                clipboard.setPrimaryClip(ClipData.newPlainText("orderNo", orderNo))
                ToastHelper.show("订单号已复制")
            }
        }
    }

    companion object {
        fun start() {
            ActivityUtils.startActivity(RealBoughtOrderActivity::class.java)
        }
    }
}
