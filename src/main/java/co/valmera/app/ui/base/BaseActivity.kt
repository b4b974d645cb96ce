/*
 * Implements the MVP view for activities. One ProgressBar is created on first use, laid centred
 * over the content root and then only shown or hidden. Messages and errors become short toasts
 * that skip null or empty text. Resource ids are turned into strings first, and showRetry offers a
 * dialog whose Retry runs the given action.
 */
package co.valmera.app.ui.base

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import mvp.MvpView

/** The app's activities: a loading indicator over the content, toasts for messages and errors. */
open class BaseActivity : AppCompatActivity(), MvpView {

    /**
     * Null until the first showLoading, which creates it.
     */
    private var progress: View? = null

    override fun showLoading() {
        // The content root is a FrameLayout, so FrameLayout params with CENTER gravity centre the
        // bar, and adding it last draws it above the content.
        val content = findViewById<ViewGroup>(android.R.id.content)
        if (progress == null) {
            progress = ProgressBar(this).also {
                content.addView(it, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
        }
        progress?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        // Before any showLoading there is no bar, and this does nothing.
        progress?.visibility = View.GONE
    }

    /**
     * Reads false until the first showLoading.
     */
    fun isLoading() = progress?.visibility == View.VISIBLE

    override fun showToast(message: String?) {
        // Null or empty text shows no toast.
        if (!message.isNullOrEmpty()) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun showMessage(message: String?) = showToast(message)

    override fun onError(message: String?) = showToast(message)

    fun hideKeyboard() {
        // With no focused view there is no window token to use, so it returns.
        val view = currentFocus ?: return
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * A string resource that resolves to empty text shows nothing.
     */
    override fun showToast(resId: Int) = showToast(getString(resId))

    override fun showMessage(resId: Int) = showMessage(getString(resId))

    /** The error in a dialog whose Retry runs retry. */
    override fun showRetry(message: String?, retry: Runnable) {
        // A null message is replaced with the generic error text. Cancel only closes the dialog
        // and never runs retry.
        android.app.AlertDialog.Builder(this)
            .setMessage(message ?: getString(co.valmera.app.R.string.error_occurred_please_try_again))
            .setPositiveButton(co.valmera.app.R.string.retry) { _, _ -> retry.run() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
