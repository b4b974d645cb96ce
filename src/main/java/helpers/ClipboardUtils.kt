package helpers

import android.util.Log

object ClipboardUtils {
    /** Logs a failure that the screen carries on after. */
    fun log(e: Throwable) {
        Log.e("ClipboardUtils", e.toString(), e)
    }
}
