/*
 * Wraps the look-more-photo layout's root and holds its title bar, page indicator, pager and next
 * button, each looked up by id once when bind runs.
 */
package com.caltano.app_real.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.caltano.common.ui.widgets.TitleBar
import com.caltano.sao.R

/**
 * View binding of activity_look_more_photo (LookMorePhotoActivity).
 */
class ActivityLookMorePhotoBinding private constructor(
    private val rootView: View,
    val titleBar: TitleBar,
    val tvIndicator: TextView,
    val viewPager: ViewPager2,
    val tvNext: TextView
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * Inflates with no parent, so the root gets no parent layout params until it is attached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_look_more_photo, null, false))

        /**
         * Ids are read from com.caltano.sao.R, in constructor order.
         */
        @JvmStatic
        fun bind(view: View) = ActivityLookMorePhotoBinding(
            view, view.findViewById(R.id.titleBar), view.findViewById(R.id.tvIndicator),
            view.findViewById(R.id.viewPager), view.findViewById(R.id.tv_next)
        )
    }
}
