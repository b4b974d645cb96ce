/*
 * Holds BatchMode, whose one value carries the string offline.
 */
package co.valmera.app.utils

object Utils {
    enum class BatchMode(val value: String) { OFFLINE("offline") }
}
