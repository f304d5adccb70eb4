package imageloader

import android.widget.ImageView
import coil.load
import java.io.File

/**
 * Loads an image file into this view through coil (decoded off the main thread, sized to the view).
 */
fun ImageView.loadImage(file: File) = load(file)
