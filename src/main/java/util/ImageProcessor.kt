package util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.provider.MediaStore
import com.blankj.utilcode.util.Utils
import java.io.File
import java.net.URLConnection

/**
 * Decoding, saving and album export of the photos and result images.
 */
object ImageProcessor {
    /** Decodes path; with [fitScreen] it is down-sampled until no side is twice the screen's longer side. */
    fun load(context: Context, path: String, fitScreen: Boolean): Bitmap? {
        val max = if (fitScreen) context.resources.displayMetrics.run { maxOf(widthPixels, heightPixels) } else Int.MAX_VALUE
        return decodeSampled(path, max)
    }

    internal fun decodeSampled(path: String, maxSide: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    /** Writes bitmap as a JPEG into the app's cache and reports its path (before returning) or the error. */
    fun save(bitmap: Bitmap, onPath: (String) -> Unit, onError: (String) -> Unit) {
        val file = File(Utils.getApp().cacheDir, "images/IMG_${System.nanoTime()}.jpg")
        val written = runCatching {
            file.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }.getOrDefault(false)
        if (written) onPath(file.absolutePath) else onError("图片保存失败")
    }

    /** Copies the image at path into the album (MediaStore, Pictures); onDone tells whether it worked. */
    fun exportImage(context: Context, path: String, onDone: (Boolean) -> Unit) {
        val file = File(path)
        val ok = runCatching {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
                put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(file.name) ?: "image/jpeg")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Scan")
            }
            val resolver = context.contentResolver
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            resolver.openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
        }.isSuccess
        onDone(ok)
    }
}
