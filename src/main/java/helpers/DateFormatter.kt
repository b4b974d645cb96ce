package helpers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatter {
    /** Epoch milliseconds as e.g. "05 Jan 2026, 09:30 AM" (device time zone). */
    fun format(epochMillis: Long): String = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(Date(epochMillis))
}
