package helpers

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.core.content.ContextCompat

object ClipboardUtils {
    /** Logs a failure that the screen carries on after. */
    fun log(e: Throwable) {
        Log.e("ClipboardUtils", e.toString(), e)
    }

    @JvmStatic
    fun getDrawable(resId: Int, context: Context?): Drawable = ContextCompat.getDrawable(context!!, resId)!!
}
