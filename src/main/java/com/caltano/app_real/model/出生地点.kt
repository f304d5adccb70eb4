/*
 * Pairs a words string with its Location; both values are required.
 */
package com.caltano.app_real.model

data class 出生地点(
    val location: Location,
    val words: String
)
