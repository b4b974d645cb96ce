/*
 * Holds SortOption, whose values are the strings createdAt and name.
 */
package co.valmera.app.utils

object Constants {
    enum class SortOption(val value: String) { CREATED_AT("createdAt"), NAME("name") }
}
