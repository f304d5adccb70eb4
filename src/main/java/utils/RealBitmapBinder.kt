package utils

import android.graphics.Bitmap
import android.os.Binder

/**
 * Carries a Bitmap inside a Bundle within the process (Bundle.putBinder), free of the parcel size limit.
 */
class RealBitmapBinder(private val bitmap: Bitmap) : Binder() {
    fun getBitmap(): Bitmap = bitmap
}
