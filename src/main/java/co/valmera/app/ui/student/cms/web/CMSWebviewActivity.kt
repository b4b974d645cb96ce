package co.valmera.app.ui.student.cms.web

import android.os.Bundle
import android.webkit.WebView
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import helpers.DeeplinkNavigator

/** A CMS page: PARAM_CMS_URL, or the address a CMS_PAGE deeplink carries. */
class CMSWebviewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as DeeplinkModel?
        val webView = WebView(this)
        setContentView(webView)
        (intent.getStringExtra("PARAM_CMS_URL") ?: deeplink?.paramTwo)?.let { webView.loadUrl(it) }
    }
}
