/*
 * Immutable value pairing a named item's BLocation with its Double probability and Int type.
 */
package com.caltano.app_real.model

data class BrandResult(
    val location: BLocation,
    val name: String,
    val probability: Double,
    val type: Int
)
