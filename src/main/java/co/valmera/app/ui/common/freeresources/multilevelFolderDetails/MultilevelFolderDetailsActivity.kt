package co.valmera.app.ui.common.freeresources.multilevelFolderDetails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.freeresources.freetest.FreeTestFragment
import helpers.DeeplinkNavigator

/**
 * One folder of free resources: hosts the fragment that start names (tagged with that name). Opened from
 * the home by deeplink (paramTwo: the folder id; none for the top folder).
 */
class MultilevelFolderDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as DeeplinkModel?
        title = intent.getStringExtra(PARAM_TITLE) ?: getString(R.string.free_tests)
        if (savedInstanceState == null) {
            val fragment = FreeTestFragment.newInstance(intent.getStringExtra(PARAM_ID) ?: deeplink?.paramTwo,
                intent.getBooleanExtra(PARAM_IS_FILTER_VISIBLE, true))
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment, intent.getStringExtra(PARAM_FRAGMENT) ?: FreeTestFragment::class.simpleName)
                .commit()
        }
    }

    companion object {
        const val PARAM_TITLE = "PARAM_TITLE"
        const val PARAM_ID = "PARAM_ID"
        const val PARAM_FRAGMENT = "PARAM_FRAGMENT"
        const val PARAM_IS_FILTER_VISIBLE = "PARAM_IS_FILTER_VISIBLE"

        /** Opens a folder; with a request code the activity's result comes back to the caller. */
        fun start(activity: Activity, title: String?, id: String?, fragmentName: String?, requestCode: Int?, isFilterVisible: Boolean) {
            val intent = Intent(activity, MultilevelFolderDetailsActivity::class.java)
                .putExtra(PARAM_TITLE, title)
                .putExtra(PARAM_ID, id)
                .putExtra(PARAM_FRAGMENT, fragmentName)
                .putExtra(PARAM_IS_FILTER_VISIBLE, isFilterVisible)
            if (requestCode != null) activity.startActivityForResult(intent, requestCode) else activity.startActivity(intent)
        }
    }
}
