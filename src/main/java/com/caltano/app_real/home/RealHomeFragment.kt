/*
 * Runs the home screen, where feature tiles open the camera, a buy-VIP button opens a payment web
 * page, and returning users get a daily-capped interstitial ad. selectFeature sets currentFeature,
 * and openCamera reads it to pass the function code to the camera. onResume and onHiddenChanged
 * call an eligibility check that reads lastInterstitialTime and the ConfigStore keys home_ad_day
 * and home_ad_count. The full-screen ad callbacks write those same values. initView must run
 * first, because it creates both ad objects.
 */
package com.caltano.app_real.home

import adconfig.AdConfig
import ads.InterstitialAd
import ads.mediation.InterstitialAdManager
import android.view.View
import base.BaseFragment
import manager.FunctionTypeManager
import com.blankj.utilcode.util.TimeUtils
import com.caltano.app_real.R
import com.caltano.app_real.activity.PayWebViewActivity
import com.caltano.app_real.activity.RealCameraActivity
import com.caltano.app_real.databinding.RealFragmentHomeBinding
import constant.FunctionType
import constant.OrderEntrance
import callback.AdCallback
import stats.AdStatsReporter
import core.ConfigStore
import store.VipHelper
import viewbinding.viewBinding

class RealHomeFragment : BaseFragment(R.layout.real_fragment_home) {

    private val binding by viewBinding(RealFragmentHomeBinding::bind)

    /**
     * Created in initInterstitialAd and released in onDestroy; its close callback dismisses
     * loading and opens the camera for currentFeature.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Assigned only in initFullScreenAd, which initView calls; showInterstitialIfEligible reads
     * it, so reaching that check before initView would fail on the uninitialized property.
     */
    private lateinit var mAdInterstitialFullManager: InterstitialAdManager
    /**
     * Written when a full-screen ad closes or fails, and read only by the 5-second gate.
     */
    private var lastInterstitialTime = 0L
    private var lastActionTime = System.currentTimeMillis() // 最后一次操作时间

    // 当前选中的功能
    private var currentFeature: FunctionType = FunctionType.ONE_CODE


    /**
     * Only reports a stats event named for the feature; a code other than the four listed reports
     * nothing.
     */
    private fun showLoadingForFeature(feature: Int) {
        when (feature) {
            FunctionType.ONE_CODE.code -> AdStatsReporter.onEvent("文档扫描加载动画")
            FunctionType.TWO_CODE.code -> AdStatsReporter.onEvent("证件扫描加载动画")
            FunctionType.THREE_CODE.code -> AdStatsReporter.onEvent("拍照翻译加载动画")
            FunctionType.FOUR_CODE.code -> AdStatsReporter.onEvent("提取文字加载动画")
        }
    }

    override fun initView() {
        initInterstitialAd()
        initFullScreenAd()
        // Each tile turns off its own clicks for 1000 ms, so a quick double tap cannot start the
        // camera twice; the banner and the first two tiles all select ONE_CODE.
        binding.homeIvBanner.apply {
            setOnClickListener {
                isClickable = false
                selectFeature(FunctionType.ONE_CODE)
                postDelayed({ isClickable = true }, 1000)
            }
        }
        binding.homeIvOne.apply {//文档扫描
            setOnClickListener {
                isClickable = false
                selectFeature(FunctionType.ONE_CODE)
                postDelayed({ isClickable = true }, 1000)
            }
        }
        binding.homeIvTwo.apply {
            setOnClickListener {
                isClickable = false
                selectFeature(FunctionType.ONE_CODE)
                postDelayed({ isClickable = true }, 1000)
            }
        }
        binding.homeIvThree.apply { //证件扫描
            setOnClickListener {
                isClickable = false
                selectFeature(FunctionType.TWO_CODE)
                postDelayed({ isClickable = true }, 1000)
            }
        }
        binding.homeIvFour.apply {//拍照翻译
            setOnClickListener {
                isClickable = false
                selectFeature(FunctionType.THREE_CODE)
                postDelayed({ isClickable = true }, 1000)
            }
        }
        binding.homeIvFive.apply {//提取文字
            setOnClickListener {
                isClickable = false
                selectFeature(FunctionType.FOUR_CODE)
                postDelayed({ isClickable = true }, 1000)
            }
        }
        binding.homeIvBuyVip.apply {
            setOnClickListener {
                isClickable = false
                // The entrance is stored before the pay page starts; isStrategyA chooses which of
                // the two stored URLs is opened.
                ConfigStore.getInstance().putString("tracker_order_entrance", OrderEntrance.MAIN.value)
                if (ConfigStore.getInstance().getBoolean("isStrategyA")){
                    PayWebViewActivity.start(ConfigStore.getInstance().getString("isPayUrlA"))
                }else{
                    PayWebViewActivity.start(ConfigStore.getInstance().getString("isPayUrlB"))
                }
                postDelayed({ isClickable = true }, 1000)
            }
        }
        AdStatsReporter.onEvent("首页")
    }

    override fun initData() {
    }

    private fun showInterstitialIfEligible() {
        // Shows only when the stored flag is true, at least 5 s have passed since the last ad
        // closed or failed, fewer than 3 ads are counted today, and the user is not VIP.
        // lastInterstitialTime starts at 0, so the first check always passes the time gate.
        val nowData = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
        // The day test lets a stale count through: if home_ad_day holds an earlier day with a
        // count of 3, the ad is still requested, and onAdShow resets the count for today.
        val shouldShow = ConfigStore.getInstance().getBoolean("not_show_interstitial_flag")
                && System.currentTimeMillis() - lastInterstitialTime >= 5 * 1000L
                && (ConfigStore.getInstance().getString("home_ad_day", "") != nowData
                || ConfigStore.getInstance().getInt("home_ad_count", 0) < 3)
                && !ConfigStore.getInstance().getBoolean("is_vip")

        if (shouldShow) {
            lastActionTime = System.currentTimeMillis()
            // Passes the stored device id with the ad id and scene from AdConfig; the daily count
            // and the time gap are updated later by the manager's callbacks.
            mAdInterstitialFullManager.requestAd(ConfigStore.getInstance().getString("oaIdOrImei"), AdConfig.getInterstitialAdId(), AdConfig.getInterstitialAdScene())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        interstitialAd?.destroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Covers show and hide switches inside the same activity, where onResume does not run;
        // only users with is_not_new_people set get the check.
        if (!hidden && ConfigStore.getInstance().getBoolean("is_not_new_people", false)) {
            showInterstitialIfEligible() // 切换回首页时检查
        }
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume, so the button follows whatever VIP state VipHelper reports at
        // that moment.
        if (VipHelper.isVip()) {
            if (binding.homeIvBuyVip.visibility == View.VISIBLE) {
                binding.homeIvBuyVip.visibility = View.GONE
            }
        } else {
            if (binding.homeIvBuyVip.visibility == View.GONE) {
                binding.homeIvBuyVip.visibility = View.VISIBLE
            }
        }
        // isVisible skips the check when the fragment resumes while hidden and leaves that case to
        // onHiddenChanged.
        if (isVisible && ConfigStore.getInstance().getBoolean("is_not_new_people", false)) {
            showInterstitialIfEligible() // 切换回首页时检查
        }
    }


    private fun initInterstitialAd() {
        interstitialAd = InterstitialAd(requireActivity(), false, object : AdCallback {
            override fun onAdClose() {
                dismissLoading()
                openCamera()
            }

            override fun onAdShow() {}

            override fun onAdFailed() {
                dismissLoading()
            }
        })
    }


    // 记录当前功能并打开相机
    private fun openCamera() {
        // The code is stored before the activity starts, so the launch uses whichever feature was
        // last assigned.
        FunctionTypeManager.setFunctionCode(currentFeature.code)
        RealCameraActivity.start()
    }

    /**
     * 选择功能并跳转相机页
     */
    private fun selectFeature(feature: FunctionType) {
        showLoadingForFeature(feature.code)
        // Assigned before openCamera because openCamera reads currentFeature.
        currentFeature = feature
        lastActionTime = System.currentTimeMillis()
        openCamera()
    }

    // 初始化全屏广告
    private fun initFullScreenAd() {
        mAdInterstitialFullManager = InterstitialAdManager(requireActivity(), object : AdCallback {
            // 按天统计首页广告次数
            override fun onAdShow() {
                val nowData = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
                val adDay = ConfigStore.getInstance().getString("home_ad_day", "")
                // Example: if the stored day is yesterday with a count of 3, the day becomes today
                // and the count is reset to 0 and then raised to 1, so two more shows fit under
                // today's limit of 3.
                if (nowData != adDay) {
                    ConfigStore.getInstance().putString("home_ad_day", nowData)
                    ConfigStore.getInstance().putInt("home_ad_count", 0)
                }
                val count = ConfigStore.getInstance().getInt("home_ad_count", 0)
                ConfigStore.getInstance().putInt("home_ad_count", count + 1)
            }

            override fun onAdClose() {
                // Starts the 5-second gap; a failure sets it as well, so a failing ad is not
                // requested again at once.
                lastInterstitialTime = System.currentTimeMillis()
            }

            override fun onAdFailed() {
                lastInterstitialTime = System.currentTimeMillis()
            }
        })
    }

}
