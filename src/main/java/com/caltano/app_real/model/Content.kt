/*
 * Groups src and dst strings with a line count, rect string, image string and Points list.
 */
package com.caltano.app_real.model

data class Content(
    val dst: String,
    val lineCount: Int,
    val pasteImg: String,
    val points: List<Points>,
    val rect: String,
    val src: String
)
