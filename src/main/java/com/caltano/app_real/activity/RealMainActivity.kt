package com.caltano.app_real.activity

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.caltano.app_real.R
import com.caltano.app_real.home.RealHomeFragment
import com.caltano.app_real.mine.RealMineFragment
import com.caltano.common.ui.base.BaseActivity

/**
 * Main screen: the home and mine tabs. Each tab's fragment is added once, on its first selection,
 * then shown and hidden.
 */
class RealMainActivity : BaseActivity() {

    private val tags = arrayOf("home", "mine")
    private lateinit var tabs: List<View>

    override fun initView() {
        setContentView(R.layout.activity_real_main)
        tabs = listOf(findViewById(R.id.homeFragment), findViewById(R.id.mineFragment))
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { selectTab(i) } }
        // After a recreation the restored fragments keep their shown/hidden state.
        val restored = tags.indexOfFirst { supportFragmentManager.findFragmentByTag(it)?.isHidden == false }
        selectTab(if (restored >= 0) restored else 0)
    }

    fun selectTab(index: Int) {
        val fm = supportFragmentManager
        val tx = fm.beginTransaction()
        tags.forEachIndexed { i, tag ->
            val fragment = fm.findFragmentByTag(tag)
            when {
                i != index -> if (fragment != null && !fragment.isHidden) tx.hide(fragment)
                fragment == null -> tx.add(R.id.layout_container, newTab(i), tag)
                fragment.isHidden -> tx.show(fragment)
            }
        }
        tx.commitNow()
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
    }

    private fun newTab(index: Int): Fragment = if (index == 0) RealHomeFragment() else RealMineFragment()

    companion object {
        /** Opens the main screen, returning to the one already open if there is one. */
        fun start() {
            val intent = Intent(Utils.getApp(), RealMainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            ActivityUtils.startActivity(intent)
        }
    }
}
