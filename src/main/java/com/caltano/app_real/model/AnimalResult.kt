/*
 * Pairs a name with its score, which is kept as a string.
 */
package com.caltano.app_real.model

data class AnimalResult (
    val name : String,
    val score : String
)
