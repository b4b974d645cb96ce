package co.valmera.app.utils

import android.graphics.Color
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
}
