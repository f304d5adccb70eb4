/*
 * Hosts a payment web page in a reused WebView and turns its JavaScript callbacks into order
 * creation, payment, and exit handling. On a buy request, the page's amount and channel go to
 * PayViewModel.createOrder; each order the view model emits then starts either the "alipay" SDK
 * call or wxPay. Results come back either through the alipay callback or through a PayResultEvent
 * on the app-wide EventBusCore, and both paths end in finishPaySuccess or a failure report.
 * Closing goes through currentState and onBackOrExit, which may show an interstitial ad before
 * navigating, or even kill the process.
 */
package com.caltano.app_real.activity

import android.content.Intent
import android.view.WindowManager

import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.caltano.app_real.model.event.RefreshVipEvent
import com.caltano.common.model.AlipayResultInfo
import com.caltano.common.model.PayResultEvent
import com.caltano.common.ui.base.BaseActivity
import com.caltano.common.webView.RobustWebView
import com.caltano.common.webView.WebViewCacheHolder
import com.caltano.common.webView.WebViewListener

import callback.AdCallback

import ads.InterstitialAd

import adconfig.AdConfig

import eventbus.AppScopeViewModelProvider
import eventbus.EventBusCore

import pay.PayHelper

import stats.AdStatsReporter

import core.AppEnvironment
import core.AppLogger
import core.ConfigStore
import utils.ToastHelper

import com.caltano.app_real.databinding.ActivityPayWebviewBinding

import viewmodel.PayViewModel

import kotlinx.coroutines.Dispatchers

import kotlin.system.exitProcess

/**
 * 支付Webview
 */
class PayWebViewActivity : BaseActivity() {
    private val TAG = "PayWebViewActivity"

    /**
     * Both are read from the intent in initView, and a missing extra becomes an empty string.
     */
    private lateinit var url: String  //url
    private lateinit var destination: String //目的地

    private lateinit var webView: RobustWebView
    /**
     * currentState holds either initialMode (0) or exitState (1); navigateToDestination exits the
     * process when it equals exitState.
     */
    private var initialMode = 0    //初始状态
    private var exitState = 1
    private var currentState = initialMode

    /**
     * Inflating happens on first access, which also calls setContentView; the first access is
     * binding.webContainer in initView.
     */
    private val binding: ActivityPayWebviewBinding by lazy { ActivityPayWebviewBinding.inflate(layoutInflater).apply { setContentView(root) }
    }

    //广告管理器
    private var adManager: InterstitialAd? = null


    private val viewModel: PayViewModel by viewModels()

    /**
     * Set from the page in goBuyVip, and reported together with payAmount only when payment
     * succeeds.
     */
    private var payEntrance = ""  //点击的入口
    override fun initView() {
        url = intent.getStringExtra(EXTRA_URL) ?: ""
        destination = intent.getStringExtra(EXTRA_DESTINATION) ?: ""

        // 开启硬件加速
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)

        // 使用缓存的WebView
        webView = WebViewCacheHolder.acquireWebViewInternal(this)
        // The WebView comes from WebViewCacheHolder, and onDestroy asks that holder to prepare the
        // next one.
        webView.setWebViewListener(webViewListener)
        binding.webContainer.addView(webView)

        // 开始加载
        showLoading()

        // The loading shown just before stays visible until webViewListener.onPageFinished hides
        // it.
        webView.loadUrl(url)

        // Observation starts before any order exists, so every order created later from goBuyVip
        // triggers a payment call.
        observePayOrder()

        // 初始化 WebView 回调
        setupWebCallbacks()

        // 初始化广告实例
        initAdManager()
    }

    /**
     * Kept only for the success report in finishPaySuccess; the value is never sent when payment
     * fails.
     */
    private var payAmount = 0


    private val webViewListener = object : WebViewListener {
        override fun onPageFinished(webView: RobustWebView, url: String) {
            hideLoading()
        }

        override fun onReceivedTitle(webView: RobustWebView, title: String) {
            //  do nothing
        }

        override fun onProgressChanged(webView: RobustWebView, newProgress: Int) {
            //  do nothing
        }
    }


    private fun initAdManager() {
        // Loading is hidden on every ad outcome, but navigation waits for onAdFailed or onAdClose,
        // so a shown ad keeps the user here until it is closed.
        adManager = InterstitialAd(this,false,object :
            AdCallback {
            override fun onAdShow() {
                hideLoading()
            }

            override fun onAdFailed() {
                hideLoading()
                navigateToDestination(destination)
            }

            override fun onAdClose() {
                hideLoading()
                navigateToDestination(destination)
            }
        })
    }

    /**
     * 订单创建后，调起支付
     */
    private fun observePayOrder() {
        viewModel.payOrder().observe(this) {
            // Any channel other than exactly "alipay" falls through to wxPay, whose result arrives
            // later as a PayResultEvent rather than through a callback.
            if (viewModel.payChannel() == "alipay") {
                //支付宝
                PayHelper.aliPay(this, it.payStr) {
                    handlePayResult(it)
                }
            } else {
                //微信支付
                PayHelper.wxPay(this, it.payParam)
            }
        }
    }

    private fun setupWebCallbacks() {
        webView.setJsCallBack(object : RobustWebView.JsCallBack {
            // 购买 VIP
            override fun goBuyVip(payAmount: Int, payChannel: String, orderEntrance: String) {
                // Entrance and amount are stored before the order is created, so finishPaySuccess
                // can report them once the asynchronous payment completes.
                payEntrance = orderEntrance
                this@PayWebViewActivity.payAmount = payAmount
                viewModel.createOrder(
                    payAmount, payChannel
                )
                // 打点 立即开通点击
                if (!ConfigStore.getInstance().getBoolean("is_not_new_people")) {
                    // Page statistics are sent only while the "is_not_new_people" flag is false;
                    // finishPaySuccess sets it to true.
                    AdStatsReporter.onClick("新人订阅页", "立即开通")
                }
            }

            // 关闭页面
            override fun onClose() {
                // 打点
                if (!ConfigStore.getInstance().getBoolean("is_not_new_people")) {
                    AdStatsReporter.onClick("新人订阅页", "×")
                }
                // Closing keeps the initial state, so after the ad the user goes to the
                // destination instead of the process exiting.
                currentState = initialMode
                onBackOrExit()
            }

            override fun onFinish() {
                // This state makes navigateToDestination end the app once the ad closes or fails.
                currentState = exitState
                onBackOrExit()
            }
        })
        // 订阅支付结果事件
        AppScopeViewModelProvider.getViewModel(EventBusCore::class.java)
            .observeEvent<PayResultEvent>(this, PayResultEvent::class.java.name, Lifecycle.State.STARTED, Dispatchers.Main.immediate,false){
                // 支付回调
                when (it.errCode) {
                    // An errCode of 0 is the only success value; every other code counts as a
                    // failure.
                    0 -> {
                       finishPaySuccess()
                    }    //支付成功
                    else -> {
                        val errMsg = when (it.errCode) {
                            -1 -> "签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常原因等"
                            -2 -> "用户取消支付"
                            else -> "未知错误"
                        }
                        // A code of -2 (the user cancelled) is neither reported nor logged; -1 and
                        // unknown codes are sent to stats, the log, and the view model.
                        if (it.errCode != -2) {
                            AdStatsReporter.onPayFail("微信订阅失败", "微信Code:${it.errCode}", "$errMsg")
                            AppLogger.log("是否沙箱环境:${AppEnvironment.isSandbox()}--微信Code:${it.errCode},$errMsg")
                            viewModel.reportPayError("微信订阅失败!--微信Code:${it.errCode},$errMsg")
                        }
                    }
                }
            }

    }


    /**
     * 支付宝支付结果
     */
    private fun handlePayResult(map: Map<String, String>) {
        AppLogger.log(GsonUtils.toJson(map))
        // For example, a "resultStatus" of "9000" counts as success, "6001" does nothing, and any
        // other value, null included, is reported as a failure.
        val resultStatus = map["resultStatus"]
        val memo = map["memo"]

        when (resultStatus) {
            "9000" -> {
                /**
                 * 代表支付成功
                 */
                finishPaySuccess()
            }
            "6001"->{
                // 用户取消支付，不上传
            }

            else -> {
                AdStatsReporter.onPayFail("支付宝订阅失败", "支付宝Code:$resultStatus", "$memo")

                AppLogger.log("是否沙箱环境:${AppEnvironment.isSandbox()}--支付宝Code:$resultStatus,$memo")
                viewModel.reportPayError("支付宝订阅失败!--支付宝Code:$resultStatus,$memo")

                //  错误时，toast提示
                // 错误信息
                val result = map["result"]
                // The "result" entry is parsed as JSON, and its sub_msg is shown as a toast; if
                // the entry is null or empty, no toast appears.
                if (!result.isNullOrEmpty()) {
                    val fromJson = GsonUtils.fromJson(result, AlipayResultInfo::class.java)
                    ToastHelper.show(fromJson.sub_msg)
                }
            }
        }

    }

    /**
     * 支付成功
     */
    private fun finishPaySuccess() {
        AdStatsReporter.onPaySuccess(payEntrance, payAmount.toString())
        // Setting "is_not_new_people" here stops the new-user statistics in onResume, goBuyVip and
        // onClose.
        ConfigStore.getInstance().put("is_vip", true)
        ConfigStore.getInstance().put("is_not_new_people", true)
        // With "isGenuine", the main screen opens; otherwise the VIP refresh event is posted for
        // other listeners.
        if (ConfigStore.getInstance().getBoolean("isGenuine")) {
            RealMainActivity.start()
        } else {
            // 通知刷新VIP状态
            AppScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                .postEvent(RefreshVipEvent::class.java.name, RefreshVipEvent(true), 0L)
        }
        finish()
    }


    /**
     * 退出app
     */
    override fun onExit() {
    }

    /**
     * 重写返回键
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
    }

    private fun onBackOrExit() {
        if (ConfigStore.getInstance().getBoolean("isGenuine")) {
            // Exiting shows a text loader, while closing shows the plain one; either one is hidden
            // by the ad callbacks.
            if (currentState == exitState) showLoadingText("退出app")
            else {
                showLoading()
            }
            adManager?.let {
                // Navigation happens only after this load, through the AdCallback from
                // initAdManager; without "isGenuine" the page simply finishes.
                it.loadAd(
                    ConfigStore.getInstance().getString("oaIdOrImei"),
                    AdConfig.getInterstitialAdId(),
                    AdConfig.getInterstitialAdScene(),
                    1,
                    5 * 1000L
                )
            }
        } else {
            finish()
        }
    }

    /**
     * 关闭界面
     *
     * @param target : MAIN_ACTIVITY 表示打开主页面。 AI_PAINTING_ACTIVITY 表示 ai绘画结果页。
     */
    private fun navigateToDestination(target: String) {
        // The process ends here, so the destination switch below runs only while currentState is
        // initialMode.
        if (currentState == exitState) {
            ActivityUtils.finishAllActivities()
            exitProcess(0)
        }
        // A destination that matches neither constant, such as an empty string, leaves this
        // activity open.
        when (target) {
            DESTINATION_MAIN_ACTIVITY -> {
                RealMainActivity.start()
                finish()
            }
            DESTINATION_AI_PAINTING_ACTIVITY -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 页面销毁时准备下一个WebView
        WebViewCacheHolder.prepareWebView()
        // The sticky PayResultEvent is removed, so a later instance of this page won't receive
        // this payment's result when it subscribes.
        AppScopeViewModelProvider.getViewModel(EventBusCore::class.java)
            .removeStickyEvent(PayResultEvent::class.java.name)
        adManager?.destroy()
    }

    override fun onPause() {
        super.onPause()
        // Any loader still showing is hidden when the page leaves the foreground, for example
        // while another app handles payment.
        hideLoading()
    }

    override fun onResume() {
        super.onResume()
        // 新用户打点
        if (!ConfigStore.getInstance().getBoolean("is_not_new_people")) {
            AdStatsReporter.onPageShow("新人订阅页")
        }
    }


    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_DESTINATION = "extra_destination"

        private const val DESTINATION_MAIN_ACTIVITY = "MAIN_ACTIVITY"

        private const val DESTINATION_AI_PAINTING_ACTIVITY = "AI_PAINTING_ACTIVITY"

        fun start(
            url: String, destination: String? = null
        ) {
            // The application context is used, so start can be called without an Activity; a null
            // destination defaults to MAIN_ACTIVITY.
            val intent = Intent(Utils.getApp(), PayWebViewActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(
                    EXTRA_DESTINATION, destination ?: DESTINATION_MAIN_ACTIVITY
                )
            }
            ActivityUtils.startActivity(intent)
        }
    }
}
