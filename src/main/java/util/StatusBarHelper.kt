/*
 * Sets the light-status-bar appearance through WindowInsetsControllerCompat, so the window's
 * status bar icons draw dark.
 */
package util

import android.app.Activity
import androidx.core.view.WindowInsetsControllerCompat

/**
 * 状态栏样式：浅色背景配深色图标
 */
object StatusBarHelper {
    fun applyTo(activity: Activity) {
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars = true
    }
}
