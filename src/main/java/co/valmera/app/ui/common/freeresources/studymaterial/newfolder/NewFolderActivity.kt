/*
 * Shows an edit label with the folder name from the PARAM_NAME extra; if the extra is missing,
 * null goes to the format.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.newfolder

import android.os.Bundle
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity

/** Editing the folder it is given. */
class NewFolderActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = getString(R.string.edit_x, intent.getStringExtra("PARAM_NAME")) })
    }
}
