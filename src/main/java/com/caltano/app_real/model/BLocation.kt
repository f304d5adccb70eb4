/*
 * Describes a box by its left and top position plus its width and height.
 */
package com.caltano.app_real.model

data class BLocation(
    val height: Int,
    val left: Int,
    val top: Int,
    val width: Int
)
