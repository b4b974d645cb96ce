package helpers

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object ClipboardUtils {
    fun getDrawable(id: Int, context: Context?): Drawable = ContextCompat.getDrawable(context!!, id)!!
}
