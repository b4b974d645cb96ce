package co.valmera.app.ui.common.liveClasses

import android.content.Intent
import android.os.Bundle
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.liveClasses.FolderDetailsResult
import co.valmera.app.ui.base.BaseActivity
import helpers.DeeplinkNavigator

/**
 * The folder picker over the courses a FOLDER_PICKER deeplink names (paramTwo: course ids, comma-separated).
 * An opened subfolder is the next level (back goes up); the chosen folder is the result (PARAM_FOLDER).
 */
class GlobalFolderStructureActivity : BaseActivity(), GlobalFolderStructureFragment.GlobalFolderStructureFragmentCallback {

    private lateinit var courseIds: ArrayList<Int>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as DeeplinkModel?
        courseIds = ArrayList(deeplink?.paramTwo?.split(",")?.mapNotNull { it.trim().toIntOrNull() } ?: emptyList())
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, GlobalFolderStructureFragment.newInstance(this, courseIds, null, null)).commit()
    }

    override fun onFolderSelected(folderDetailsResult: FolderDetailsResult) {
        setResult(RESULT_OK, Intent().putExtra(PARAM_FOLDER, folderDetailsResult))
        finish()
    }

    override fun onSubFolderOpened(folderDetailsResult: FolderDetailsResult) {
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content,
                GlobalFolderStructureFragment.newInstance(this, courseIds, null, folderDetailsResult.id, folderDetailsResult.name))
            .addToBackStack(null).commit()
    }

    companion object {
        const val PARAM_FOLDER = "param_folder"
    }
}
