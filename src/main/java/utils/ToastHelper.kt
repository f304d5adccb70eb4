/*
 * Called off the main thread, show reposts itself to the main looper. There the second call takes
 * the direct branch and toasts with the application context.
 */
package utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.blankj.utilcode.util.Utils

/** Short toasts, shown on the main thread whatever thread asks. */
object ToastHelper {
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun show(msg: String?) {
        if (msg.isNullOrEmpty()) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show()
        } else {
            main.post { show(msg) }
        }
    }
}
