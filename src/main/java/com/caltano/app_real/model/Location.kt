/*
 * Rectangle given as left and top offsets plus width and height, all Int.
 */
package com.caltano.app_real.model

data class Location(
    val height: Int,
    val left: Int,
    val top: Int,
    val width: Int
)
