package utils

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat

/**
 * Status bar look of the camera screens.
 */
object StatusBarHelper {
    /**
     * Lays the page out under a transparent status bar (the title bar pads itself by its height).
     */
    fun setTransparent(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        activity.window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Dark status bar icons and text when dark is true, light ones otherwise.
     */
    fun setStatusBarTextDark(activity: Activity, dark: Boolean) {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars = dark
    }
}
