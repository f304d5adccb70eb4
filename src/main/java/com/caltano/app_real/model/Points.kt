package com.caltano.app_real.model

/**
 * A corner of a text line (pictrans) or of the document (doc_crop_enhance).
 */
data class Points(
    val x: Int,
    val y: Int
)
