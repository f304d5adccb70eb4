package app.ocr

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import core.ConfigStore
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.io.File

/** Test images and the stand-in server (started once per JVM) for the recognition tests. */
object StandIn {
    private val port by lazy { StubServer.start(0) }

    /** Points the Baidu and Tencent endpoints at the stand-in server. */
    fun use() {
        ConfigStore.put("vision_host", "http://localhost:$port")
        ConfigStore.put("tencent_host", "localhost:$port")
        ConfigStore.put("access_token", "stand-in@stand-in-token")
    }

    /** Black lines of text on white, with a white margin of [margin] px, saved as PNG. */
    fun textImage(dir: File, name: String, vararg lines: String, margin: Int = 40): String {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 48f }
        val width = lines.maxOf { paint.measureText(it) }.toInt() + 2 * margin
        val bitmap = Bitmap.createBitmap(width, lines.size * 64 + 2 * margin, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap).apply { drawColor(Color.WHITE) }
        lines.forEachIndexed { i, line -> canvas.drawText(line, margin.toFloat(), margin + 48f + i * 64, paint) }
        return save(bitmap, File(dir, name))
    }

    fun qrImage(dir: File, text: String): String {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        for (x in 0 until 300) for (y in 0 until 300) bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        return save(bitmap, File(dir, "qr.png"))
    }

    fun blankImage(dir: File): String =
        save(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }, File(dir, "blank.png"))

    /** Lets background work run and the main looper deliver it until [done] ([seconds] at most). */
    fun waitFor(seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    fun save(bitmap: Bitmap, file: File): String {
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }
}
