package co.valmera.app.ui.common.freeresources.multilevelFolderDetails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.freeresources.freetest.FreeTestFragment
import helpers.DeeplinkNavigator

/** A folder of free tests, in the fragment that start names (its tag); by deeplink, paramTwo is the folder (none: the top). */
class MultilevelFolderDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("PARAM_TITLE")
        val id = intent.getStringExtra("PARAM_ID") ?: (intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as DeeplinkModel?)?.paramTwo
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().replace(android.R.id.content,
                FreeTestFragment.newInstance(id, intent.getBooleanExtra("PARAM_IS_FILTER_VISIBLE", true)),
                intent.getStringExtra("PARAM_FRAGMENT") ?: FreeTestFragment::class.simpleName).commit()
    }

    companion object {
        /** With a request code the result comes back to the caller. */
        fun start(activity: Activity, title: String?, id: String?, fragmentName: String?, requestCode: Int?, isFilterVisible: Boolean) {
            val intent = Intent(activity, MultilevelFolderDetailsActivity::class.java).putExtra("PARAM_TITLE", title)
                .putExtra("PARAM_ID", id).putExtra("PARAM_FRAGMENT", fragmentName).putExtra("PARAM_IS_FILTER_VISIBLE", isFilterVisible)
            if (requestCode != null) activity.startActivityForResult(intent, requestCode) else activity.startActivity(intent)
        }
    }
}
