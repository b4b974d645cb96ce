/*
 * Shows an edit label built from the name of the TestFolderListItem passed in the intent.
 */
package co.valmera.app.ui.common.freeresources.freetest.addtests

import android.os.Bundle
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.data.model.freeresources.TestFolderListItem
import co.valmera.app.ui.base.BaseActivity

/** Editing the test it is given. */
class ImportTestTimelineActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no such extra the item is null, and null is passed as the name to the edit_x
        // format.
        val item = intent.getSerializableExtra("param_test_folder_list_item") as TestFolderListItem?
        setContentView(TextView(this).apply { text = getString(R.string.edit_x, item?.name) })
    }
}
