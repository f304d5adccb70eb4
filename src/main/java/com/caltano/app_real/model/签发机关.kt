package com.caltano.app_real.model

/**
 * 识别出来文字成块
 */
data class 签发机关(
    val location: Location,
    val words: String
)
