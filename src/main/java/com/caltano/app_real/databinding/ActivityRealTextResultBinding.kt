/*
 * Holds the text-result screen's root and five views found by id: the content and title texts, the
 * home button, and the to-camera and save texts.
 */
package com.caltano.app_real.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.caltano.sao.R

/**
 * View binding of activity_real_text_result (RealTextResultActivity).
 */
class ActivityRealTextResultBinding private constructor(
    private val rootView: View,
    val tvContent: TextView,
    val tvTitle: TextView,
    val ivGoHome: ImageView,
    val tvToCamera: TextView,
    val tvSave: TextView
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * Inflates with no parent, so the root keeps no parent layout params.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_real_text_result, null, false))

        /**
         * Ids come from com.caltano.sao.R and are passed positionally, in the constructor's order.
         */
        @JvmStatic
        fun bind(view: View) = ActivityRealTextResultBinding(
            view, view.findViewById(R.id.tv_content), view.findViewById(R.id.tv_title),
            view.findViewById(R.id.iv_go_home), view.findViewById(R.id.tv_to_camera), view.findViewById(R.id.tv_save)
        )
    }
}
