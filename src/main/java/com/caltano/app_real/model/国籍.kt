/*
 * Couples a Location with a words string; neither may be null.
 */
package com.caltano.app_real.model

data class 国籍(
    val location: Location,
    val words: String
)
