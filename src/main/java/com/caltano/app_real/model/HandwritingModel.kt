/*
 * Pairs a processed-image string with a Long log identifier.
 */
package com.caltano.app_real.model

data class HandwritingModel(
    val image_processed: String,
    val log_id: Long
)
