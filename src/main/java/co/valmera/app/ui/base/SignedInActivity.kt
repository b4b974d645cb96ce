package co.valmera.app.ui.base

import android.os.Bundle
import android.widget.TextView
import co.valmera.app.R
import core.AppGraph

/** A screen that shows who signed in, after the screen's name when it has one. */
open class SignedInActivity(private val screenName: Int? = null) : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dataManager = AppGraph.getInstance().dataManager
        setContentView(TextView(this).apply {
            text = listOfNotNull(screenName?.let(::getString),
                getString(R.string.signed_in_as, dataManager.getUserName(), dataManager.getUserType())).joinToString(": ")
        })
    }
}
