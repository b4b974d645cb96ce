package co.valmera.app.data.model.enquiry

import android.content.Context
import co.valmera.app.R

/** A follow-up type: its label (name) and its value as the backend sends it. */
class EnquiryFollowup(val name: String, val value: String) {
    companion object {
        /** The follow-up for a type value, or null for an unknown one. */
        @JvmStatic
        fun valueOfFollowupValue(value: String?, context: Context): EnquiryFollowup? {
            val label = when (value) {
                "call" -> R.string.followup_call
                "demo" -> R.string.followup_demo
                "counselling" -> R.string.followup_counselling
                "visit" -> R.string.followup_visit
                else -> return null
            }
            return EnquiryFollowup(context.getString(label), value)
        }
    }
}
