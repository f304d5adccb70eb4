/*
 * Holds the camera screen's root and thirteen child views found by id in bind: the title bar and
 * tab layout, the multi-photo thumbnail, count and container, the ID-card frame with front and
 * reverse images, a description text, the camera and reversal buttons, the photo frame and the
 * CameraX PreviewView.
 */
package com.caltano.app_real.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.camera.view.PreviewView
import androidx.viewbinding.ViewBinding
import com.caltano.common.ui.widgets.TitleBar
import com.caltano.sao.R

/**
 * View binding of activity_real_camera (RealCameraActivity).
 */
class ActivityRealCameraBinding private constructor(
    private val rootView: View,
    val titleBar: TitleBar,
    val tabLayout: LinearLayout,
    val ivMorePhoto: ImageView,
    val tvMorePhotoCount: TextView,
    val clMorePhotoContainer: View,
    val clIdCard: View,
    val ivIdCardFront: ImageView,
    val ivIdCardReverse: ImageView,
    val tvIdentifyDesc: TextView,
    val ivCameraBtn: ImageView,
    val ivReversalBtn: ImageView,
    val clPhoto: View,
    val previewView: PreviewView
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * Inflates with a null parent and no attachment, so the root carries no parent layout
         * params.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_real_camera, null, false))

        /**
         * Arguments follow the constructor's order; the ids mix camelCase and snake_case names,
         * each read from com.caltano.sao.R.
         */
        @JvmStatic
        fun bind(view: View) = ActivityRealCameraBinding(
            view, view.findViewById(R.id.titleBar), view.findViewById(R.id.tabLayout),
            view.findViewById(R.id.ivMorePhoto), view.findViewById(R.id.tvMorePhotoCount),
            view.findViewById(R.id.cl_more_photo_container), view.findViewById(R.id.clIdCard),
            view.findViewById(R.id.ivIdCardFront), view.findViewById(R.id.ivIdCardReverse),
            view.findViewById(R.id.tv_identify_desc), view.findViewById(R.id.ivCameraBtn),
            view.findViewById(R.id.ivReversalBtn), view.findViewById(R.id.clPhoto),
            view.findViewById(R.id.previewView)
        )
    }
}
