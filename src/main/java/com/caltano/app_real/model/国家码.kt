/*
 * Holds one words string and its Location as an immutable pair.
 */
package com.caltano.app_real.model

data class 国家码(
    val location: Location,
    val words: String
)
