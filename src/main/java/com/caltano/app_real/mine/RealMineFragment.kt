/*
 * Shows the user's profile page: an avatar loaded through Coil, a VIP row and badge whose
 * visibility follows VipHelper.isVip(), and rows that open the pay, privacy, order, refund and
 * about screens. initView makes this fragment the single click listener for every row, and onClick
 * chooses the action from the clicked view's id. VIP visibility is refreshed from both onPageShow
 * and onResume, so a VIP status changed elsewhere shows up when the page comes back into view.
 */
package com.caltano.app_real.mine

import android.content.Intent
import android.view.View
import base.BaseFragment
import com.caltano.app_real.R
import com.caltano.app_real.activity.PayWebViewActivity
import com.caltano.app_real.activity.RealCommonWebActivity
import com.caltano.app_real.order.activity.RealBoughtOrderActivity
import com.caltano.common.activity.AboutActivity
import com.caltano.common.activity.PrivacyActivity
import com.caltano.app_real.databinding.RealFragmentMineBinding
import coil.Coil
import coil.request.ImageRequest
import coil.size.Scale
import core.ConfigStore
import store.VipHelper
import constant.OrderEntrance
import transform.EraseBgTransform
import viewbinding.viewBinding

class RealMineFragment : BaseFragment(R.layout.real_fragment_mine),
    View.OnClickListener {
    private val tag = "RealMineFragment"
    /**
     * View binding for real_fragment_mine, read by initView, updateVipViews and the click
     * handlers.
     */
    val binding by viewBinding(RealFragmentMineBinding::bind)

    override fun initView() {
        binding.clVipInfo.setOnClickListener(this)
        binding.clConnect.setOnClickListener(this)
        binding.clPrivacy.setOnClickListener(this)
        binding.clService.setOnClickListener(this)
        binding.clOrder.setOnClickListener(this)
        binding.clRefund.setOnClickListener(this)
        binding.clAbout.setOnClickListener(this)
        val avatar = binding.ivAvatar
        // Loads the bundled ic_avatar image asynchronously into ivAvatar, passes it through
        // EraseBgTransform and scales it to fill the view.
        val imageLoader = Coil.imageLoader(avatar.context)
        val request = ImageRequest.Builder(avatar.context).data(R.mipmap.ic_avatar).target(avatar)
        request.transformations(EraseBgTransform())
        request.scale(Scale.FILL)
        imageLoader.enqueue(request.build())
    }

    override fun onPageShow() {
        updateVipViews()
    }

    /**
     * 刷新VIP展示：VIP时隐藏开通入口并显示VIP标识，否则相反
     */
    fun updateVipViews() {
        // The VIP row and the VIP badge are shown in opposite states: a VIP hides clVipInfo and
        // shows ivVip, and a non-VIP gets the reverse.
        if (VipHelper.isVip()) {
            val vipInfo = binding.clVipInfo
            if (vipInfo.visibility == View.VISIBLE) {
                vipInfo.visibility = View.GONE
            }
            val vipIcon = binding.ivVip
            if (vipIcon.visibility != View.VISIBLE) {
                vipIcon.visibility = View.VISIBLE
            }
        } else {
            val vipInfo = binding.clVipInfo
            // Only GONE is switched back to VISIBLE, so a row that is INVISIBLE is left unchanged.
            if (vipInfo.visibility == View.GONE) {
                vipInfo.visibility = View.VISIBLE
            }
            val vipIcon = binding.ivVip
            if (vipIcon.visibility == View.VISIBLE) {
                vipIcon.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.clVipInfo -> {
                // Stores the mine page as the order entrance under tracker_order_entrance before
                // the pay page opens.
                ConfigStore.getInstance().put(
                    "tracker_order_entrance", OrderEntrance.MINE.value
                )

                // The isStrategyA flag chooses which stored pay URL the web pay page loads:
                // isPayUrlA when true, isPayUrlB otherwise.
                if (ConfigStore.getInstance().getBoolean("isStrategyA")) {
                    PayWebViewActivity.start(ConfigStore.getInstance().getString("isPayUrlA"))
                } else {
                    PayWebViewActivity.start(ConfigStore.getInstance().getString("isPayUrlB"))
                }
            }

            R.id.clConnect -> {
                // PrivacyActivity gets its page as an integer: 2 for the connect row, 1 for
                // privacy and 0 for service.
                PrivacyActivity.start(2, requireActivity())
            }

            R.id.clPrivacy -> {
                PrivacyActivity.start(1, requireActivity())
            }

            R.id.clService -> {
                PrivacyActivity.start(0, requireActivity())
            }

            R.id.clOrder -> {
                RealBoughtOrderActivity.start()
            }

            R.id.clRefund -> {
                // Opens the shared web page titled 退款服务 with the URL stored under refund_url.
                RealCommonWebActivity.start(
                    "退款服务", ConfigStore.getInstance()
                        .getString("refund_url")
                )
            }

            R.id.clAbout -> {
                startActivity(
                    Intent(
                        requireContext(),
                        AboutActivity::class.java
                    )
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Refreshes the VIP views on every resume, in addition to the refresh in onPageShow.
        updateVipViews()
    }
}
