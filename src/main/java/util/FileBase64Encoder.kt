package util

import android.util.Base64
import java.io.File

/**
 * Base64 (no line breaks) of a file's bytes.
 */
object FileBase64Encoder {
    @JvmStatic
    fun encode(path: String): String? =
        runCatching { Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP) }.getOrNull()
}
