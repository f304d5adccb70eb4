/*
 * Pairs a Long log identifier with a single ResultLand result.
 */
package com.caltano.app_real.model

data class LocationModel(
    val log_id: Long,
    val result: ResultLand
)
