package co.valmera.app.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide

object ImageUtils {
    /** Colours the text with [color] ("#RRGGBB" or a colour name), or [fallback] when it is absent. */
    fun setTextColor(view: TextView, color: String?, fallback: String) {
        view.setTextColor(Color.parseColor(if (color.isNullOrBlank()) fallback else color))
    }

    fun setBackground(view: View, color: String?, fallback: String) {
        view.setBackgroundColor(Color.parseColor(if (color.isNullOrBlank()) fallback else color))
    }

    /** Loads [url] into [view], showing [placeholder] until it arrives (and if it fails). */
    fun loadImage(view: ImageView, url: String?, placeholder: Int) {
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view)
    }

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
