/*
 * Wraps the root of activity_pay_webview and the FrameLayout found by webContainer inside it.
 */
package com.caltano.app_real.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.caltano.app_real.R

class ActivityPayWebviewBinding private constructor(private val rootView: View, val webContainer: FrameLayout) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_pay_webview, null, false))

        /**
         * The layout comes from this package's R but the container id from com.caltano.sao.R.
         */
        @JvmStatic
        fun bind(view: View) = ActivityPayWebviewBinding(view, view.findViewById(com.caltano.sao.R.id.webContainer))
    }
}
