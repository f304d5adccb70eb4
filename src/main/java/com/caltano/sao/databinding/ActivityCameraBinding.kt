/*
 * Gives the camera screen typed references to its views: inflate builds the layout with no parent
 * and passes the root to bind, which looks up each view once by id and keeps it in a field, so
 * later code reads fields instead of searching the view tree.
 */
package com.caltano.sao.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.view.PreviewView
import androidx.viewbinding.ViewBinding
import com.caltano.common.ui.widgets.TitleBar
import com.caltano.sao.R

/**
 * View binding of activity_camera (the scan camera, CameraActivity).
 */
class ActivityCameraBinding private constructor(
    private val rootView: View,
    val titleBar: TitleBar,
    val llCertificate: View,
    val ivFirstPage: ImageView,
    val ivSecondPage: ImageView,
    val tvPageTip: TextView,
    val ivCameraBtn1: ImageView,
    val ivPhoto: ImageView,
    val ivReversalBtn: ImageView,
    val previewView: PreviewView
) : ViewBinding {
    /**
     * The root passed to bind; after inflate it has no parent, so whoever shows it must attach it.
     */
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_camera, null, false))

        @JvmStatic
        fun bind(view: View) = ActivityCameraBinding(
            view, view.findViewById(R.id.titleBar), view.findViewById(R.id.llCertificate),
            view.findViewById(R.id.ivFirstPage), view.findViewById(R.id.ivSecondPage),
            view.findViewById(R.id.tvPageTip), view.findViewById(R.id.ivCameraBtn1),
            view.findViewById(R.id.ivPhoto), view.findViewById(R.id.ivReversalBtn),
            view.findViewById(R.id.previewView)
        )
    }
}
