/*
 * Same fields as MRZCode1, yet a distinct type, so values of the two never compare equal.
 */
package com.caltano.app_real.model

data class MRZCode2(
    val location: Location,
    val words: String
)
