package extensions

import android.view.View

/** True for a string with at least one non-blank character. */
fun hasText(text: String?): Boolean = !text.isNullOrBlank()

fun show(view: View) {
    view.visibility = View.VISIBLE
}

fun hide(view: View) {
    view.visibility = View.GONE
}

fun gone(view: View) {
    view.visibility = View.GONE
}

/** VISIBLE for true, GONE for false or null. */
fun Boolean?.toVisibility(): Int = if (this == true) View.VISIBLE else View.GONE

/** A flag the backend sends on: 1 or true. */
fun isFlagOn(flag: Int?): Boolean = flag == 1

fun isFlagOn(flag: Boolean?): Boolean = flag == true

/** 1 as true; 0, another number or null as false. */
fun asBoolean(value: Int?): Boolean = value == 1

/** A set id, code or status: a positive number. */
fun isValid(value: Int?): Boolean = value != null && value > 0

/** A set text: one with a non-blank character. */
fun isValid(value: String?): Boolean = hasText(value)

fun hasValue(value: Boolean?): Boolean = value == true

fun isNull(value: Any?): Boolean = value == null

fun isNullOrZero(value: Number?): Boolean = value == null || value.toLong() == 0L

fun Boolean?.isTrue(): Boolean = this == true

fun Int?.isGreaterThan(other: Int): Boolean = this != null && this > other

fun String?.isNotNullAndNotEmpty(): Boolean = !isNullOrEmpty()

fun String?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

/** Enables or disables the view, dimming it while disabled. */
fun setViewEnabled(view: View, enabled: Boolean) {
    view.isEnabled = enabled
    view.alpha = if (enabled) 1f else 0.5f
}

fun Int?.isEqualTo(other: Int): Boolean = this == other

fun Int?.notEqual(other: Int): Boolean = this != other
