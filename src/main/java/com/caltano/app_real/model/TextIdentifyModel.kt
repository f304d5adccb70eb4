package com.caltano.app_real.model

/**
 * 文本识别 (general_basic)
 */
data class TextIdentifyModel(
    val log_id: Long,
    val words_result: List<WordsResult>,
    val words_result_num: Int
)
