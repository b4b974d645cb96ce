/*
 * Small screen helpers that write plain text to the clipboard, look up a drawable and log a
 * failure at error level.
 */
package helpers

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.core.content.ContextCompat

object ClipboardUtils {
    /** Logs a failure that the screen carries on after. */
    fun log(e: Throwable) {
        Log.e("ClipboardUtils", e.toString(), e)
    }

    fun copyToClipboard(context: Context, text: String?) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(null, text))
    }

    /**
     * Throws when context is null or the resource yields no drawable.
     */
    @JvmStatic
    fun getDrawable(resId: Int, context: Context?): Drawable = ContextCompat.getDrawable(context!!, resId)!!
}
