package utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import core.AppLogger
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * Picks images from the system gallery.
 */
object GalleryHelper {
    private val keys = AtomicInteger()

    /**
     * Opens the system picker for one image (single) or several, copies each picked image into the
     * app's files and passes the copies' paths to onPicked. Nothing is called back when the user
     * picks nothing or cancels. The launcher is registered with a fresh key at call time, so this
     * works from any click handler.
     */
    fun pickImages(activity: ComponentActivity, single: Boolean, onPicked: (List<String>) -> Unit) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single)
        var launcher: ActivityResultLauncher<Intent>? = null
        launcher = activity.activityResultRegistry.register(
            "gallery_pick_${keys.incrementAndGet()}",
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            launcher?.unregister()
            val data = result.data
            if (result.resultCode != Activity.RESULT_OK || data == null) return@register
            val clip = data.clipData
            val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data.data)
            val paths = (if (single) uris.take(1) else uris).mapNotNull { copyToFiles(activity, it) }
            if (paths.isNotEmpty()) onPicked(paths)
        }
        launcher.launch(intent)
    }

    private fun copyToFiles(context: Context, uri: Uri): String? = try {
        val file = File(FileHelper.createPhotoPath())
        context.contentResolver.openInputStream(uri)!!.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        file.absolutePath
    } catch (e: Exception) {
        AppLogger.log("gallery copy failed: $uri ${e.message}")
        null
    }
}
