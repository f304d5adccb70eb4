/*
 * Stores a words string beside its Location; data class equality checks both.
 */
package com.caltano.app_real.model

data class 姓名拼音(
    val location: Location,
    val words: String
)
