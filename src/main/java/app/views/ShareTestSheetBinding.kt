/*
 * Typed references to the views of share_test_sheet, all looked up when the binding is built, so a
 * missing one throws from the constructor naming it.
 */
package app.views

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import co.valmera.app.R

/** share_test_sheet: a test's name, link, attempts, schedule and share actions. */
class ShareTestSheetBinding private constructor(private val rootView: View) : ViewBinding {
    val iconImage: ImageView = rootView.required(R.id.ivShareTestIcon)
    val nameText: TextView = rootView.required(R.id.tvShareTestName)
    val urlText: TextView = rootView.required(R.id.tvShareTestUrl)
    val copyButton: View = rootView.required(R.id.btnShareTestCopy)
    val attemptsText: TextView = rootView.required(R.id.tvShareTestAttempts)
    val timeText: TextView = rootView.required(R.id.tvShareTestTime)
    val whatsappButton: View = rootView.required(R.id.btnShareTestWhatsapp)
    val closeButton: View = rootView.required(R.id.btnShareTestClose)

    override fun getRoot() = rootView

    companion object {
        /**
         * Inflated with no parent, so the layout_ attributes on the root of share_test_sheet are
         * not applied and the root has no layout params until it is added to a container.
         */
        fun inflate(inflater: LayoutInflater) = ShareTestSheetBinding(inflater.inflate(R.layout.share_test_sheet, null, false))
    }
}
