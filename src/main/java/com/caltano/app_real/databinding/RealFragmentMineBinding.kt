/*
 * Binds the mine tab's already-inflated view: seven LinearLayout rows (VIP info, connect, privacy,
 * service, order, refund, about) and the avatar and VIP images.
 */
package com.caltano.app_real.databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.caltano.app_real.R

class RealFragmentMineBinding private constructor(
    private val rootView: View, val clVipInfo: LinearLayout, val clConnect: LinearLayout, val clPrivacy: LinearLayout,
    val clService: LinearLayout, val clOrder: LinearLayout, val clRefund: LinearLayout, val clAbout: LinearLayout,
    val ivAvatar: ImageView, val ivVip: ImageView,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * Only bind exists, taking a view inflated elsewhere; ivVip's id comes from
         * com.caltano.sao.R, every other id from this package's R.
         */
        @JvmStatic fun bind(view: View) = RealFragmentMineBinding(
            view, view.findViewById(R.id.clVipInfo), view.findViewById(R.id.clConnect), view.findViewById(R.id.clPrivacy),
            view.findViewById(R.id.clService), view.findViewById(R.id.clOrder), view.findViewById(R.id.clRefund),
            view.findViewById(R.id.clAbout), view.findViewById(R.id.ivAvatar), view.findViewById(com.caltano.sao.R.id.ivVip),
        )
    }
}
