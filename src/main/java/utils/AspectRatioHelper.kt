package utils

import android.app.Activity
import androidx.camera.core.AspectRatio
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Picks the CameraX aspect ratio for preview and capture.
 */
object AspectRatioHelper {
    /**
     * The ratio (4:3 or 16:9) nearest to the screen's long side over its short side.
     */
    fun getAspectRatio(activity: Activity): Int {
        val metrics = activity.resources.displayMetrics
        val ratio = max(metrics.widthPixels, metrics.heightPixels).toDouble() /
            min(metrics.widthPixels, metrics.heightPixels).coerceAtLeast(1)
        return if (abs(ratio - 4.0 / 3.0) <= abs(ratio - 16.0 / 9.0)) AspectRatio.RATIO_4_3 else AspectRatio.RATIO_16_9
    }
}
