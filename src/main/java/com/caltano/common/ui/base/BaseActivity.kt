package com.caltano.common.ui.base

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import core.AppLogger

/**
 * Base screen: onCreate runs initView, initData, initEvents and onPostCreate in that order, and
 * the screen can cover itself with a loading overlay.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var loadingView: FrameLayout? = null
    private var loadingText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
        initEvents()
        onPostCreate()
    }

    open fun initView() {}

    open fun initData() {}

    open fun initEvents() {}

    open fun onPostCreate() {}

    /** Leaving the screen; screens with their own exit flow override it. */
    open fun onExit() {
        finish()
    }

    /** The screen's banner ad could not be shown: the screen goes on without it. */
    open fun onBannerShowFail() {
        AppLogger.log("${javaClass.simpleName}: banner not shown")
    }

    /** A page the screen loads (its web view) has finished: drop the loading overlay. */
    open fun onPageLoaded() = hideLoading()

    fun showLoading() = showLoadingText("")

    fun showLoadingText(text: String) {
        val overlay = loadingView ?: createLoadingView().also { loadingView = it }
        loadingText?.text = text
        loadingText?.visibility = if (text.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
        if (overlay.parent == null) {
            (window.decorView as ViewGroup).addView(overlay, ViewGroup.LayoutParams(-1, -1))
        }
        overlay.bringToFront()
    }

    fun hideLoading() {
        loadingView?.let { (it.parent as? ViewGroup)?.removeView(it) }
    }

    private fun createLoadingView(): FrameLayout {
        val box = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(ProgressBar(context))
            loadingText = TextView(context).apply { setTextColor(Color.WHITE) }
            addView(loadingText)
        }
        return FrameLayout(this).apply {
            setBackgroundColor(0x66000000)
            isClickable = true
            addView(box, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        }
    }
}
