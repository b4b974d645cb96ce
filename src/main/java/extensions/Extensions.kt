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

// issue 3: tutor home

// issue 4: chat contacts, notification settings, enquiry

// issue 5: free tests, folder picker
fun hasValue(value: Boolean?): Boolean = value == true

fun isNull(value: Any?): Boolean = value == null

fun isNullOrZero(value: Number?): Boolean = value == null || value.toLong() == 0L

fun Boolean?.isTrue(): Boolean = this == true

fun Int?.isGreaterThan(other: Int): Boolean = this != null && this > other

// issue 6: live session

// issue 7: sheets

// issue 8: grow
