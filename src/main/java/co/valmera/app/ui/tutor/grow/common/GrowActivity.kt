package co.valmera.app.ui.tutor.grow.common

import android.os.Bundle
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.di.FragmentComponent
import co.valmera.app.ui.base.BaseActivity
import core.AppGraph
import helpers.DeeplinkNavigator

/**
 * Hosts the posters (deeplink POSTERS, the initial tag id in paramTwo) or the video templates
 * (VIDEO_TEMPLATES, the initial category in paramTwo); their view models are scoped to it.
 */
class GrowActivity : BaseActivity() {
    val activityComponent = FragmentComponent(AppGraph.getInstance())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as DeeplinkModel
        val fragment = if (deeplink.paramOne == "POSTERS") {
            PostersFragment.newInstance(deeplink.paramTwo?.toIntOrNull() ?: -1)
        } else {
            VideoTemplatesFragment().apply {
                arguments = Bundle().apply { putString("PARAM_INITIAL_CATEGORY", deeplink.paramTwo) }
            }
        }
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }
}
