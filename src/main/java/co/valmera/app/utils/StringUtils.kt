package co.valmera.app.utils

object StringUtils {
    /** True when text holds every word of query, ignoring case (a blank query matches all). */
    @JvmStatic
    fun matchesQuery(text: String, query: String): Boolean =
        query.trim().split(Regex("\\s+")).all { text.contains(it, ignoreCase = true) }
}
