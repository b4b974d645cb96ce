package co.valmera.app.ui.base

import android.os.Bundle
import android.widget.TextView
import co.valmera.app.R
import core.AppGraph

/** A home that shows who signed in. */
open class SignedInActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dataManager = AppGraph.getInstance().dataManager
        setContentView(TextView(this).apply {
            text = getString(R.string.signed_in_as, dataManager.getUserName(), dataManager.getUserType())
        })
    }
}
