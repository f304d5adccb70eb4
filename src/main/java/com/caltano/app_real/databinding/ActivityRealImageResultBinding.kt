/*
 * Holds the image-result screen's root and seven views found by id: the title, home button, pager,
 * n/N index text, and the see-big, save and to-camera texts; RealImageResultActivity inflates it
 * lazily and sets its root as content.
 */
package com.caltano.app_real.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.caltano.sao.R

/**
 * View binding of activity_real_image_result (RealImageResultActivity).
 */
class ActivityRealImageResultBinding private constructor(
    private val rootView: View,
    val tvTitle: TextView,
    val ivGoHome: ImageView,
    val viewPager: ViewPager2,
    val viewpagerIndex: TextView,
    val tvSeeBig: TextView,
    val tvSave: TextView,
    val tvToCamera: TextView
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_real_image_result, null, false))

        /**
         * Ids come from com.caltano.sao.R and are passed positionally, so their order must match
         * the constructor's.
         */
        @JvmStatic
        fun bind(view: View) = ActivityRealImageResultBinding(
            view, view.findViewById(R.id.tv_title), view.findViewById(R.id.iv_go_home), view.findViewById(R.id.viewPager),
            view.findViewById(R.id.viewpager_index), view.findViewById(R.id.tv_see_big), view.findViewById(R.id.tv_save),
            view.findViewById(R.id.tv_to_camera)
        )
    }
}
