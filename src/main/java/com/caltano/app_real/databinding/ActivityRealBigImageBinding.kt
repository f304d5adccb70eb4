/*
 * Wraps the big-image layout's root with its image view and back view, found by id when bind runs.
 */
package com.caltano.app_real.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.caltano.sao.R

/**
 * View binding of activity_real_big_image (RealBigImageActivity).
 */
class ActivityRealBigImageBinding private constructor(
    private val rootView: View,
    val ivImage: ImageView,
    val backView: View
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_real_big_image, null, false))

        /**
         * Both ids are looked up under the given view from com.caltano.sao.R; inflate passes a
         * parentless view here.
         */
        @JvmStatic
        fun bind(view: View) = ActivityRealBigImageBinding(view, view.findViewById(R.id.iv_image), view.findViewById(R.id.back_view))
    }
}
