package com.caltano.common.webView

import android.app.Activity
import android.content.Context
import android.content.MutableContextWrapper
import android.os.Looper
import android.view.ViewGroup

/**
 * Keeps one WebView made ahead of time (WebView start-up is slow): a screen takes it with
 * [acquireWebViewInternal], and [prepareWebView] makes the next one when the main thread is idle.
 */
object WebViewCacheHolder {
    private var cached: RobustWebView? = null
    private var appContext: Context? = null
    private val handedOut = mutableListOf<RobustWebView>()

    fun acquireWebViewInternal(context: Context): RobustWebView {
        appContext = context.applicationContext
        val webView = cached ?: RobustWebView(MutableContextWrapper(context.applicationContext))
        cached = null
        (webView.context as MutableContextWrapper).baseContext = context
        handedOut.add(webView)
        return webView
    }

    fun prepareWebView() {
        // WebViews of destroyed screens are released.
        handedOut.removeAll { webView ->
            val owner = (webView.context as MutableContextWrapper).baseContext as? Activity
            (owner == null || owner.isDestroyed).also {
                if (it) {
                    (webView.parent as? ViewGroup)?.removeView(webView)
                    webView.destroy()
                }
            }
        }
        val app = appContext ?: return
        Looper.myQueue().addIdleHandler {
            if (cached == null) cached = RobustWebView(MutableContextWrapper(app))
            false
        }
    }
}
