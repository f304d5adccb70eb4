/*
 * Shows a web page in a RobustWebView taken from WebViewCacheHolder, under a title bar. start puts
 * the title and URL into extras. initView reads them, acquires the web view, attaches the callback
 * and adds the view to the container. initData then loads the URL, and the callback logs the
 * milliseconds until the page finishes. On destroy the activity calls prepareWebView on the holder
 * and posts a RefreshUserInfoEvent for the current user.
 */
package com.caltano.app_real.activity

import com.caltano.app_real.databinding.ActivityRealPaymentBinding
import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.caltano.app_real.model.event.RefreshUserInfoEvent
import com.caltano.common.ui.base.BaseActivity
import com.caltano.common.webView.RobustWebView
import com.caltano.common.webView.WebViewCacheHolder
import com.caltano.common.webView.WebViewListener
import eventbus.EventBusCore
import eventbus.AppScopeViewModelProvider
import core.AppLogger
import core.UserManager

class RealCommonWebActivity : BaseActivity() {


    // Inflated and set as content view on first access
    val binding: ActivityRealPaymentBinding by lazy(CommonWebBindingInitializer(this))

    private lateinit var webView: RobustWebView
    private lateinit var mURL: String
    private lateinit var mTitle: String
    /**
     * This is set when the activity object is created, so the logged cost runs from creation to
     * page finish rather than from the loadUrl call.
     */
    private var startTime = System.currentTimeMillis()
    val webViewCallback = WebViewCallback()
    inner class WebViewCallback : WebViewListener {
        override fun onPageFinished(webView: RobustWebView, url: String) {
            onPageLoaded()
            val cost = System.currentTimeMillis() - startTime
            AppLogger.log(cost.toString())
        }

        override fun onReceivedTitle(webView: RobustWebView, title: String) {
        }

        override fun onProgressChanged(webView: RobustWebView, newProgress: Int) {
        }
    }

    companion object {

        fun start(title: String,url: String) {
            val intent = Intent(Utils.getApp(), RealCommonWebActivity::class.java)
            intent.putExtra("extra_title", title)
            intent.putExtra("extra_url", url)
            ActivityUtils.startActivity(intent)
        }
    }

    override fun initView() {
        // A missing extra becomes an empty string, so the title is blank and loadUrl is given an
        // empty URL.
        mTitle = intent.getStringExtra("extra_title") ?: ""
        mURL = intent.getStringExtra("extra_url") ?: ""
        webView = WebViewCacheHolder.acquireWebViewInternal(this)
        webView.setWebViewListener(webViewCallback)
        binding.webContainer.addView(webView)


        binding.titleBar.setStatusBarHeight(true)
        binding.titleBar.setHeadBackgroundMode(3)
        binding.titleBar.getTvTitle()?.text = mTitle
    }

    override fun onBackPressed() {
        if (webView.toGoBack()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        WebViewCacheHolder.prepareWebView()
        val event = RefreshUserInfoEvent(UserManager.getUserId())
        val eventBus = AppScopeViewModelProvider.getViewModel(EventBusCore::class.java)
        val name = RefreshUserInfoEvent::class.java.name
        // The event's class name serves as its key, and a delay of 0 posts it without waiting.
        eventBus.postEvent(name, event, 0L)
    }

    override fun initData() {
        // Relies on initView having assigned webView and mURL first, because reading a lateinit
        // property before it is set throws.
        webView.loadUrl(mURL)
    }
}
