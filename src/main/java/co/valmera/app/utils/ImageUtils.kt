package co.valmera.app.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageUtils {
    /** Loads the image at url; where there is none, shows the name's initial. */
    @JvmStatic
    fun loadImage(view: ImageView, url: String?, name: String?) {
        val initial = InitialDrawable(name?.trim()?.take(1)?.uppercase() ?: "")
        if (url.isNullOrBlank()) view.setImageDrawable(initial)
        else Glide.with(view).load(url).placeholder(initial).into(view)
    }

    /** A name's initial, white on a filled circle. */
    class InitialDrawable(val initial: String) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        override fun draw(canvas: Canvas) {
            val r = bounds.width().coerceAtMost(bounds.height()) / 2f
            paint.color = Color.GRAY
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), r, paint)
            paint.color = Color.WHITE
            paint.textSize = r
            paint.textAlign = Paint.Align.CENTER
            canvas.drawText(initial, bounds.exactCenterX(), bounds.exactCenterY() + r / 3, paint)
        }

        override fun setAlpha(alpha: Int) = paint.setAlpha(alpha)

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}
