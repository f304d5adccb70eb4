/*
 * Object recognition reply; result may be null, and so may each item's baike_info.
 */
package com.caltano.app_real.model

/**
 * 通用物体识别 (advanced_general)
 */
data class UniversalModel(
    val log_id: Long,
    val result: List<UniversalResult>?,
    val result_num: Int
)

data class UniversalResult(
    val keyword: String,
    val root: String,
    val score: Double,
    val baike_info: BaikeInfo?
)
