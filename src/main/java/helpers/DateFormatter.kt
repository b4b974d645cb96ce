package helpers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Date strings between formats; a pattern ending in 'Z' (quoted) is UTC, any other the device's zone. */
object DateFormatter {
    const val FORMAT_7 = "dd MMM yyyy"
    const val FORMAT_9 = "hh:mm a"
    private const val DEFAULT_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

    @JvmStatic
    fun getDefaultFormat() = DEFAULT_FORMAT

    private fun formatter(pattern: String) = SimpleDateFormat(pattern, Locale.getDefault()).apply {
        if (pattern.endsWith("'Z'")) timeZone = TimeZone.getTimeZone("UTC")
    }

    /** The date (in pattern from) in pattern to; null when it does not parse. */
    @JvmStatic
    fun convertFormat(date: String?, from: String, to: String): String? =
        try {
            formatter(to).format(formatter(from).parse(date!!)!!)
        } catch (e: Exception) {
            null
        }

    /** The instant in the default format. */
    @JvmStatic
    fun formatMillis(millis: Long): String = formatter(DEFAULT_FORMAT).format(Date(millis))

    /** Epoch milliseconds as e.g. "05 Jan 2026, 09:30 AM" (device time zone). */
    fun format(epochMillis: Long): String = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(Date(epochMillis))
}
