/*
 * Seeds a stack with every border index and pops until it is empty. An unseen pixel close to the
 * top-left colour turns transparent and pushes its four neighbours, so erasing spreads only
 * through connected matches. The result is a new ARGB_8888 bitmap.
 */
package transform

import android.graphics.Bitmap
import android.graphics.Color
import coil.size.Size
import coil.transform.Transformation
import kotlin.math.abs

/**
 * Removes a plain background: pixels joined to the border whose colour is close to the top-left
 * corner's become transparent (a flood fill, so same-coloured parts inside the subject stay).
 */
class EraseBgTransform : Transformation {
    override val cacheKey: String = javaClass.name

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val w = input.width
        val h = input.height
        val px = IntArray(w * h)
        input.getPixels(px, 0, w, 0, 0, w, h)
        val bg = px[0]
        val seen = BooleanArray(px.size)
        val stack = ArrayDeque<Int>()
        for (x in 0 until w) { stack.add(x); stack.add((h - 1) * w + x) }
        for (y in 0 until h) { stack.add(y * w); stack.add(y * w + w - 1) }
        while (stack.isNotEmpty()) {
            val i = stack.removeLast()
            if (seen[i] || !close(px[i], bg)) continue
            seen[i] = true
            px[i] = Color.TRANSPARENT
            // x is the column, and the row checks i >= w and i < px.size - w keep pushes from
            // wrapping past an edge of the image.
            val x = i % w
            if (x > 0) stack.add(i - 1)
            if (x < w - 1) stack.add(i + 1)
            if (i >= w) stack.add(i - w)
            if (i < px.size - w) stack.add(i + w)
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888)
    }

    /**
     * The summed RGB distance must be at most 48. Against white, (240,240,240) scores 45 and is
     * erased, while (230,230,230) scores 75 and stays. A pixel with alpha 0 never matches.
     */
    private fun close(c: Int, bg: Int) = abs(Color.red(c) - Color.red(bg)) + abs(Color.green(c) - Color.green(bg)) +
        abs(Color.blue(c) - Color.blue(bg)) <= TOLERANCE && Color.alpha(c) > 0

    private companion object {
        const val TOLERANCE = 48
    }
}
