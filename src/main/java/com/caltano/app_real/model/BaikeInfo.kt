/*
 * A serializable record of a baike URL, description text and image URL.
 */
package com.caltano.app_real.model

import java.io.Serializable

data class BaikeInfo(
    val baike_url: String,
    val description: String,
    val image_url: String
) : Serializable
