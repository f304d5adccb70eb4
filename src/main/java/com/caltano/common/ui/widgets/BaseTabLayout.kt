package com.caltano.common.ui.widgets

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.caltano.common.ui.base.BaseActivity
import constant.FunctionType

/**
 * Base of a camera page with a 单页/多页 tab bar (document scanning only). The subclass hears each
 * change of tab in onTabSelected(index) and is told in onPageRelease() when the page goes away.
 */
abstract class BaseTabLayout : BaseActivity() {
    private var selectedTab = 0

    abstract fun onTabSelected(i: Int)

    abstract fun onPageRelease()

    /**
     * Fills tabLayout with the 单页 (0) and 多页 (1) tabs, 单页 selected, when mode is document
     * scanning; any other mode has no page tabs and the bar is hidden.
     */
    fun initTabLayout(tabLayout: LinearLayout, mode: Int) {
        tabLayout.removeAllViews()
        if (mode != FunctionType.ONE_CODE.code) {
            tabLayout.visibility = View.GONE
            return
        }
        tabLayout.visibility = View.VISIBLE
        listOf("单页", "多页").forEachIndexed { index, title ->
            val tab = TextView(this).apply {
                text = title
                gravity = Gravity.CENTER
                textSize = 15f
                setPadding(0, 24, 0, 24)
                setOnClickListener { selectTab(tabLayout, index) }
            }
            tabLayout.addView(tab, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        selectedTab = 0
        markSelected(tabLayout)
    }

    private fun selectTab(tabLayout: LinearLayout, index: Int) {
        if (index == selectedTab) return
        selectedTab = index
        markSelected(tabLayout)
        onTabSelected(index)
    }

    private fun markSelected(tabLayout: LinearLayout) {
        for (i in 0 until tabLayout.childCount) {
            (tabLayout.getChildAt(i) as TextView).apply {
                isSelected = i == selectedTab
                setTextColor(if (isSelected) Color.WHITE else 0x99FFFFFF.toInt())
                typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
        }
    }

    override fun onDestroy() {
        onPageRelease()
        super.onDestroy()
    }
}
