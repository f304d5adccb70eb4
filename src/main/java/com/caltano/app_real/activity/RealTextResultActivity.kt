/*
 * Shows a recognized text passed in through the intent, titles the page from the current function
 * type, and lets the user copy the text, go home or go back to the camera. A banner ad is created
 * in initView, and its pause, resume and destroy calls follow the activity's own lifecycle.
 * onResume also reports a page view keyed by the same function type. Launcher.start is the entry
 * point and always supplies a non-null content extra.
 */
package com.caltano.app_real.activity

import adcallback.BannerAdListener
import adconfig.AdConfig
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.caltano.ad_lib.manager.AdBannerManager
import com.caltano.app_real.databinding.ActivityRealTextResultBinding
import com.caltano.common.ui.base.BaseActivity
import manager.FunctionTypeManager
import constant.FunctionType
import stats.AdStatsReporter
import core.AppLogger
import core.ConfigStore
import utils.ToastHelper

class RealTextResultActivity : BaseActivity() {

    /**
     * The first access inflates the layout and calls setContentView, so the first binding use in
     * initView is what attaches the views.
     */
    private val binding by lazy {
        ActivityRealTextResultBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    override fun onPostCreate() {

    }

    override fun initView() {
        val content = intent.getStringExtra("content")
        binding.tvContent.text = content
        // Only THREE_CODE and FOUR_CODE have their own title; any other code, ONE_CODE and
        // TWO_CODE included, falls back to the THREE_CODE title.
        val title = when (FunctionTypeManager.getCurrentType()) {
            FunctionType.THREE_CODE.code ->{
                "拍照翻译"
            }
            FunctionType.FOUR_CODE.code -> {
                "文字提取"
            }
            else -> {
                "拍照翻译"
            }
        }
        binding.tvTitle.text = title
        binding.ivGoHome.setOnClickListener {
            // The view is disabled and re-enabled after 1000 ms, so repeated taps within that
            // second do not start a second activity; the same pattern guards the other two
            // buttons.
            binding.ivGoHome.isClickable = false
            finish()
            RealMainActivity.start()
            binding.ivGoHome.postDelayed({
                binding.ivGoHome.isClickable = true
            }, 1000)
        }
        binding.tvToCamera.setOnClickListener {
            binding.tvToCamera.isClickable = false
            finish()
            RealCameraActivity.start()
            binding.tvToCamera.postDelayed({
                binding.tvToCamera.isClickable = true
            }, 1000)
        }
        binding.tvSave.setOnClickListener {
            binding.tvSave.isClickable = false
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the text currently shown in tvContent, which is the content extra set above.
            clipboard.setText(binding.tvContent.text.toString())
            ToastHelper.show("已经复制到剪切板")
            binding.tvSave.postDelayed({
                binding.tvSave.isClickable = true
            }, 1000)
        }
        loadBannerAd()
        // Runs only on the first visit: both keys become true, and later visits skip this because
        // is_not_new_people is already true.
        if (!ConfigStore.getInstance().getBoolean("is_not_new_people")) {
            ConfigStore.getInstance().put("is_not_new_people", true)
            ConfigStore.getInstance().put("not_show_interstitial_flag", true)
        }
    }

    /**
     * Null until loadBannerAd runs; the lifecycle hooks use ?. so they skip the banner while it is
     * still null.
     */
    private var adBanner : AdBannerManager? = null
    private fun loadBannerAd() {
        adBanner  = AdBannerManager(this, object : BannerAdListener {
            override  fun onAdShow() {
            }
            override  fun onAdClose()  {
                AppLogger.log("onAdClose");
            }
            override  fun onShowFail()  {
                AppLogger.log("onShowFail");
                onBannerShowFail()
            }
        })
        adBanner?.loadBanner(AdConfig.getBannerAdId(), AdConfig.getBannerAdSource())
    }

    override fun onDestroy() {
        super.onDestroy()
        adBanner?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        adBanner?.onPause()
    }

    override fun onResume() {
        super.onResume()
        adBanner?.onResume()
        // Runs on every resume, so coming back to this page reports another page view.
        reportPageView(FunctionTypeManager.getCurrentType())
    }

    private fun reportPageView(code:Int) {
        // Each of the four codes reports its own page name; any other code reports nothing.
        if (code == FunctionType.ONE_CODE.code) {
            AdStatsReporter.onPageShow("文档扫描结果页")
        } else if (code == FunctionType.TWO_CODE.code) {
            AdStatsReporter.onPageShow("证件扫描结果页")
        } else if (code == FunctionType.THREE_CODE.code) {
            AdStatsReporter.onPageShow("拍照翻译结果页")
        } else if (code == FunctionType.FOUR_CODE.code) {
            AdStatsReporter.onPageShow("提取文字结果页")
        }
    }
    companion object Launcher{

        fun start(content:String?) {
            // A null argument becomes an empty string, so initView never reads a missing extra
            // when the page is launched through this method.
            val content = content ?: ""
            ActivityUtils.startActivity(Intent(Utils.getApp(), RealTextResultActivity::class.java)
                .apply {
                    putExtra("content", content)
                })
        }
    }
}
