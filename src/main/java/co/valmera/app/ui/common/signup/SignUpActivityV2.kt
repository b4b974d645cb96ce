package co.valmera.app.ui.common.signup

import android.os.Bundle
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity

/** Registration of a contact with no account: shows the contact it was opened for. */
class SignUpActivityV2 : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = getString(R.string.sign_up_for, intent.getStringExtra("param_mobile_number_or_email"))
        })
    }
}
