/*
 * Holds the photo-generating wait layout's root with its loading image, progress bar and text,
 * each found by id when bind runs.
 */
package com.caltano.app_real.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.caltano.sao.R

/**
 * View binding of layout_real_generate_picture_waiting (RealPhotoGeneratingActivity).
 */
class LayoutRealGeneratePictureWaitingBinding private constructor(
    private val rootView: View,
    val ivLoading: ImageView,
    val pbProgress: ProgressBar,
    val tvText: TextView
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * Inflated without a parent, the root has no parent layout params until it is added
         * somewhere.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.layout_real_generate_picture_waiting, null, false))

        /**
         * All three ids come from com.caltano.sao.R.
         */
        @JvmStatic
        fun bind(view: View) = LayoutRealGeneratePictureWaitingBinding(
            view, view.findViewById(R.id.iv_loading), view.findViewById(R.id.pb_progress), view.findViewById(R.id.tv_text)
        )
    }
}
