package util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.blankj.utilcode.util.Utils
import com.caltano.app_real.R
import store.VipHelper
import java.io.File

/**
 * The result images of the current generating batch, and the photo preparation it uses: photos of
 * users who are not VIP are marked (they get the app's watermark).
 */
object PhotoStore {
    val paths = ArrayList<String>()

    fun isMarked(path: String): Boolean = File(path).isFile && !VipHelper.isVip()

    /** A copy of bitmap with the app name written small and translucent in its lower right corner. */
    fun watermark(bitmap: Bitmap): Bitmap {
        val out = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(90, 128, 128, 128)
            textSize = out.width / 24f
            textAlign = Paint.Align.RIGHT
        }
        Canvas(out).drawText(Utils.getApp().getString(R.string.app_name), out.width * 0.97f, out.height * 0.97f, paint)
        return out
    }

    /** Decodes path down-sampled to at most 2048 px on its longer side (the size the recognition endpoints take). */
    fun compress(path: String): Bitmap? = ImageProcessor.decodeSampled(path, 2048)
}
