package core

import android.util.Log

/** App log lines under the tag "AppLogger"; events (ad callbacks and the like) at info level. */
object AppLogger {
    @JvmField
    val instance: AppLogger = this

    private const val TAG = "AppLogger"

    fun log(msg: String?) {
        Log.d(TAG, msg ?: "null")
    }

    fun logEvent(msg: String?) {
        Log.i(TAG, msg ?: "null")
    }
}
