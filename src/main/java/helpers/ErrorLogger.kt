/*
 * Logs a throwable at error level with its stack trace.
 */
package helpers

import android.util.Log

object ErrorLogger {
    fun log(e: Throwable) {
        Log.e("ErrorLogger", e.message, e)
    }
}
