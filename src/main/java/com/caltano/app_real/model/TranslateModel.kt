package com.caltano.app_real.model

/**
 * 图片翻译 (pictrans): error_code "0" on success.
 */
data class TranslateModel(
    val error_code: String,
    val error_msg: String,
    val data: Data
)
