package com.caltano.app_real.model

/**
 * 动物识别
 */
data class AnimalModel (
    val log_id: Long,
    val result: List<AnimalResult>
)
