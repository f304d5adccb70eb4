/*
 * A serializable, mutable holder of an optional string list, with fromLetter and toLetter
 * defaulting to empty strings.
 */
package com.caltano.app_real.model

import java.io.Serializable
import java.util.ArrayList

data class ApiCommonModel(
    var morePhotoFileArray : ArrayList<String>? = null,
    var fromLetter : String? = "",
    var toLetter : String? = ""
) : Serializable
