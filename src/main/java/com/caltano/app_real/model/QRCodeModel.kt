/*
 * Lists CodesResult entries beside a log identifier and a stored count, independent of list size.
 */
package com.caltano.app_real.model

data class QRCodeModel(
    val codes_result: List<CodesResult>,
    val codes_result_num: Int,
    val log_id: Long
)
