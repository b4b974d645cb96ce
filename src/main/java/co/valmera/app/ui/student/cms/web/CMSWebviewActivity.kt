/*
 * Loads one page into a WebView built in code, and the explicit URL extra wins over the deeplink.
 */
package co.valmera.app.ui.student.cms.web

import android.os.Bundle
import android.webkit.WebView
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import helpers.DeeplinkNavigator

/** A CMS page: PARAM_CMS_URL, or the address of a CMS_PAGE deeplink. */
class CMSWebviewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With neither a URL extra nor a deeplink paramTwo, nothing loads and the view stays
        // blank.
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as DeeplinkModel?
        setContentView(WebView(this).apply { (intent.getStringExtra("PARAM_CMS_URL") ?: deeplink?.paramTwo)?.let { loadUrl(it) } })
    }
}
