package com.caltano.app_real.model

/**
 * 图像识别
 */
data class BrandModel (
    val log_id: Long,
    val result: List<BrandResult>,
    val result_num: Int
)
