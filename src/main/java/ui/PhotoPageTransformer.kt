package ui

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.min

/**
 * Page effect of the photo pager: pages beside the current one shrink and/or fade.
 */
class PhotoPageTransformer : ViewPager2.PageTransformer {
    private var scale = false
    private var fade = false

    /**
     * scale: side pages shrink to 85 %; fade: side pages fade to half opacity.
     */
    fun configure(scale: Boolean, fade: Boolean) {
        this.scale = scale
        this.fade = fade
    }

    override fun transformPage(page: View, position: Float) {
        val offset = min(abs(position), 1f)
        val size = if (scale) 1f - 0.15f * offset else 1f
        page.scaleX = size
        page.scaleY = size
        page.alpha = if (fade) 1f - 0.5f * offset else 1f
    }
}
