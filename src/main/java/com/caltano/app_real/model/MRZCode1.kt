/*
 * One words string with its Location; equality compares both, as in any data class.
 */
package com.caltano.app_real.model

data class MRZCode1(
    val location: Location,
    val words: String
)
