/*
 * Binds the home tab's already-inflated view: a banner image, a buy-VIP image and five
 * LinearLayout entries, each found by id in bind.
 */
package com.caltano.app_real.databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.caltano.app_real.R

class RealFragmentHomeBinding private constructor(
    private val rootView: View, val homeIvBanner: ImageView, val homeIvBuyVip: ImageView, val homeIvOne: LinearLayout,
    val homeIvTwo: LinearLayout, val homeIvThree: LinearLayout, val homeIvFour: LinearLayout, val homeIvFive: LinearLayout,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * There is no inflate, so the view must already exist; ids are this package's R, passed in
         * constructor order.
         */
        @JvmStatic fun bind(view: View) = RealFragmentHomeBinding(
            view, view.findViewById(R.id.home_iv_banner), view.findViewById(R.id.home_iv_buy_vip),
            view.findViewById(R.id.home_iv_one), view.findViewById(R.id.home_iv_two), view.findViewById(R.id.home_iv_three),
            view.findViewById(R.id.home_iv_four), view.findViewById(R.id.home_iv_five),
        )
    }
}
