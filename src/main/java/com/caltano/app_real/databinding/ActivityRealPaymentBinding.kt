/*
 * Wraps the payment layout's root with its title bar and web container frame.
 */
package com.caltano.app_real.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.caltano.app_real.R
import com.caltano.common.ui.widgets.TitleBar

class ActivityRealPaymentBinding private constructor(
    private val rootView: View, val titleBar: TitleBar, val webContainer: FrameLayout
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * Parentless inflate: the root has no parent layout params.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_real_payment, null, false))

        /**
         * The layout id is this package's R, while both view ids are read from com.caltano.sao.R.
         */
        @JvmStatic
        fun bind(view: View) = ActivityRealPaymentBinding(
            view, view.findViewById(com.caltano.sao.R.id.titleBar), view.findViewById(com.caltano.sao.R.id.webContainer)
        )
    }
}
