/*
 * Bundles a direction code, log identifier and WordsResultModel, plus a separately stored result
 * count.
 */
package com.caltano.app_real.model

data class PassportModel(
    val direction: Int,
    val log_id: Long,
    val words_result: WordsResultModel,
    val words_result_num: Int
)
