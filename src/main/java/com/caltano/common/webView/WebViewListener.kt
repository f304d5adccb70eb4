package com.caltano.common.webView

/** What a page in a [RobustWebView] reports back to its screen. */
interface WebViewListener {
    fun onPageFinished(webView: RobustWebView, url: String)

    fun onReceivedTitle(webView: RobustWebView, title: String)

    fun onProgressChanged(webView: RobustWebView, newProgress: Int)
}
