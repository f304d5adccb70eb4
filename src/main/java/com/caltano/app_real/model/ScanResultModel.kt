package com.caltano.app_real.model

/**
 * 文档矫正增强 (doc_crop_enhance): the processed image as Base64 and the document's corners.
 */
data class ScanResultModel(
    val log_id: Long,
    val image_processed: String,
    val points: List<Points>?
)
