package com.caltano.app_real.model

/**
 * 地标识别 result
 */
data class ResultLand(
    val landmark: String
)
