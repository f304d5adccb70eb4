/*
 * Wraps a Content list with from/to strings, sumSrc/sumDst strings and an image string.
 */
package com.caltano.app_real.model

data class Data(
    val content: List<Content>,
    val from: String,
    val pasteImg: String,
    val sumDst: String,
    val sumSrc: String,
    val to: String
)
