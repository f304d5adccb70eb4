package utils

import android.os.Environment
import com.blankj.utilcode.util.Utils
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * Where photos are written.
 */
object FileHelper {
    private val counter = AtomicInteger()

    /**
     * A new JPEG path in the app's pictures folder (files/Pictures when there is no external
     * storage). The folder exists afterwards; the file does not.
     */
    fun createPhotoPath(): String {
        val app = Utils.getApp()
        val dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(app.filesDir, "Pictures")
        dir.mkdirs()
        return File(dir, "IMG_${System.currentTimeMillis()}_${counter.incrementAndGet()}.jpg").absolutePath
    }
}
