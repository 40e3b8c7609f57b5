/*
 * Fills its bounds with a vertical linear gradient. setAlpha and setColorFilter act on the one
 * shared paint.
 */
package drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable

/**
 * 首页头部背景：自上而下由浅橙渐变为白色（延伸到状态栏下方）
 */
class HeaderBackgroundDrawable : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun draw(canvas: Canvas) {
        val rect = bounds
        // The shader is rebuilt from the current bounds on every draw, so it follows size changes;
        // CLAMP keeps the end colors beyond those bounds.
        paint.shader = LinearGradient(0f, rect.top.toFloat(), 0f, rect.bottom.toFloat(),
            0xFFFFE7CC.toInt(), 0xFFFFFFFF.toInt(), Shader.TileMode.CLAMP)
        canvas.drawRect(rect, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.OPAQUE
}
