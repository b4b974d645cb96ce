package co.valmera.app.ui.common.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A button with a label and a leading icon, set together with whether it is enabled. */
class StateButton(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun setButtonState(enabled: Boolean, text: String, icon: Int) {
        isEnabled = enabled
        this.text = text
        setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
    }
}
