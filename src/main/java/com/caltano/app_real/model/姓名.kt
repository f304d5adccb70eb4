/*
 * Immutable value of a Location and a words string, compared field by field.
 */
package com.caltano.app_real.model

data class 姓名(
    val location: Location,
    val words: String
)
