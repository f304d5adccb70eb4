package com.caltano.common.webView

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebView of the pay and web pages: forwards page events to a [WebViewListener] and exposes [JsBridge]
 * to the page's JavaScript as `window.android`.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class RobustWebView(context: Context) : WebView(context) {

    /** What the page may ask of the app. */
    interface JsCallBack {
        fun goBuyVip(payAmount: Int, payChannel: String, orderEntrance: String)
        fun onClose()
        fun onFinish()
    }

    private var listener: WebViewListener? = null
    private var jsCallBack: JsCallBack? = null
    private val main = Handler(Looper.getMainLooper())

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                listener?.onPageFinished(this@RobustWebView, url)
            }
        }
        webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                listener?.onReceivedTitle(this@RobustWebView, title)
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                listener?.onProgressChanged(this@RobustWebView, newProgress)
            }
        }
        addJavascriptInterface(JsBridge(), BRIDGE_NAME)
    }

    fun setWebViewListener(listener: WebViewListener) {
        this.listener = listener
    }

    fun setJsCallBack(callBack: JsCallBack) {
        jsCallBack = callBack
    }

    /** Goes one page back when the history allows it and returns false; true when there is nothing to go back to. */
    fun toGoBack(): Boolean {
        if (canGoBack()) {
            goBack()
            return false
        }
        return true
    }

    /** The page calls these on the JavaBridge thread; the screen hears them on the main thread. */
    inner class JsBridge {
        @JavascriptInterface
        fun goBuyVip(payAmount: Int, payChannel: String, orderEntrance: String) {
            main.post { jsCallBack?.goBuyVip(payAmount, payChannel, orderEntrance) }
        }

        @JavascriptInterface
        fun onClose() {
            main.post { jsCallBack?.onClose() }
        }

        @JavascriptInterface
        fun onFinish() {
            main.post { jsCallBack?.onFinish() }
        }
    }

    companion object {
        const val BRIDGE_NAME = "android"
    }
}
