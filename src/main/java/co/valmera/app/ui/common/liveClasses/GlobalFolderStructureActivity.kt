/*
 * Reads course ids from the deeplink and shows the top folder level in a fragment. Each opened
 * sub-folder stacks a new fragment, and the chosen folder goes back to the caller with RESULT_OK.
 */
package co.valmera.app.ui.common.liveClasses

import android.content.Intent
import android.os.Bundle
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.liveClasses.FolderDetailsResult
import co.valmera.app.ui.base.BaseActivity
import helpers.DeeplinkNavigator

/** The folder picker for the courses of a FOLDER_PICKER deeplink (paramTwo "1,2"); the chosen folder is the result. */
class GlobalFolderStructureActivity : BaseActivity(), GlobalFolderStructureFragment.GlobalFolderStructureFragmentCallback {

    private lateinit var courseIds: ArrayList<Int>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each comma-separated part is trimmed and non-numbers are dropped, so "1, x,3" gives [1,
        // 3]; no deeplink or no paramTwo gives an empty list.
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as DeeplinkModel?
        courseIds = ArrayList(deeplink?.paramTwo.orEmpty().split(",").mapNotNull { it.trim().toIntOrNull() })
        // On recreation the fragment manager restores the stack, so the first level is added only
        // on the first creation.
        if (savedInstanceState == null) show(null, null).commit()
    }

    /**
     * Returns the transaction uncommitted so a caller can add it to the back stack first; the
     * first level passes null id and name.
     */
    private fun show(id: Int?, name: String?) = supportFragmentManager.beginTransaction()
        .replace(android.R.id.content, GlobalFolderStructureFragment.newInstance(this, courseIds, null, id, name))

    override fun onFolderSelected(folderDetailsResult: FolderDetailsResult) {
        setResult(RESULT_OK, Intent().putExtra(PARAM_FOLDER, folderDetailsResult))
        finish()
    }

    /** The next level; back comes up again. */
    override fun onSubFolderOpened(folderDetailsResult: FolderDetailsResult) {
        show(folderDetailsResult.id, folderDetailsResult.name).addToBackStack(null).commit()
    }

    companion object {
        const val PARAM_FOLDER = "param_folder"
    }
}
