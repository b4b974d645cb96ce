/*
 * Builds a confirmation dialog from the dialog_confirm layout, filling icon, title, message, an
 * optional info line and two buttons in init. Each button dismisses the dialog and then reports to
 * the listener with the actionTag given at construction, so one listener can tell several dialogs
 * apart.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import co.valmera.app.R
import extensions.hasText
import extensions.toVisibility

/** Asks to confirm an action; the listener hears the choice with the dialog's tag. */
class ConfirmDialog(
    context: Context, private val actionTag: Int, icon: Int, title: String, message: String, positiveText: String,
    private val listener: ConfirmDialogListener, cancelable: Boolean, negativeText: String, showNegative: Boolean,
    showMessage: Boolean = true, info: String? = null
) : Dialog(context) {

    interface ConfirmDialogListener {
        fun onConfirm(tag: Int)
        fun onCancel(tag: Int)
    }

    init {
        setContentView(R.layout.dialog_confirm)
        // With cancelable false, back press and outside taps don't close it, leaving the buttons
        // as the way out.
        setCancelable(cancelable)
        findViewById<ImageView>(R.id.ivConfirmIcon).setImageResource(icon)
        findViewById<TextView>(R.id.tvConfirmTitle).text = title
        findViewById<TextView>(R.id.tvConfirmMessage).apply { text = message; visibility = showMessage.toVisibility() }
        // The info line shows only when info has a non-blank character; null or blank hides it.
        findViewById<TextView>(R.id.tvConfirmInfo).apply { text = info; visibility = hasText(info).toVisibility() }
        findViewById<TextView>(R.id.btnConfirmPositive).apply {
            text = positiveText
            // Dismissing before notifying means the listener runs with the dialog already closed.
            setOnClickListener { dismiss(); listener.onConfirm(actionTag) }
        }
        findViewById<TextView>(R.id.btnConfirmNegative).apply {
            text = negativeText
            visibility = showNegative.toVisibility()
            setOnClickListener { dismiss(); listener.onCancel(actionTag) }
        }
    }
}
