/*
 * Holds a list of text strings tagged with one string type.
 */
package com.caltano.app_real.model

data class CodesResult(
    val text: List<String>,
    val type: String
)
