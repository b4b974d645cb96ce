package helpers

import android.content.Context
import android.content.Intent
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import core.AppGraph

/**
 * Opens the screen a deeplink names (DeeplinkModel.paramOne; its argument in paramTwo).
 * Each screen maps to its host: an activity, or a sheet shown over the tutor home.
 */
object DeeplinkNavigator {

    fun setAccessToken(token: String) {
        AppGraph.getInstance().dataManager.setAccessToken(token)
    }

    /** The screen activities by name; each gets the deeplink as EXTRA_DEEPLINK. */
    private val activities: Map<String, Class<*>> = mapOf(
        "CHAT_CONTACTS" to app.chat.contacts.ChatContactsActivity::class.java,
        "NOTIFICATION_SETTINGS" to app.settings.NotificationSettingsActivity::class.java,
        "ENQUIRY" to enquiry.EnquiryDetailsActivity::class.java,

        "FREE_TESTS" to co.valmera.app.ui.common.freeresources.multilevelFolderDetails.MultilevelFolderDetailsActivity::class.java,
        "FOLDER_PICKER" to co.valmera.app.ui.common.liveClasses.GlobalFolderStructureActivity::class.java,
        "CMS_PAGE" to co.valmera.app.ui.student.cms.web.CMSWebviewActivity::class.java,

        "LIVE_SESSION" to co.valmera.app.ui.antmedia.ui.session.LiveSessionActivity::class.java,

        "POSTERS" to co.valmera.app.ui.tutor.grow.common.GrowActivity::class.java,
        "VIDEO_TEMPLATES" to co.valmera.app.ui.tutor.grow.common.GrowActivity::class.java,
    )

    const val EXTRA_DEEPLINK = "param_deeplink"

    /** True when the deeplink names a known screen, which is then opened. */
    fun openDeeplink(context: Context, deeplink: DeeplinkModel): Boolean {
        if (context is co.valmera.app.ui.tutor.home.HomeActivity && SheetDeeplinks.open(context, deeplink)) return true

        val screen = activities[deeplink.paramOne] ?: return false
        val intent = Intent(context, screen).putExtra(EXTRA_DEEPLINK, deeplink)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }

    fun navigate(context: Context, deeplink: DeeplinkModel, type: String?): Boolean = openDeeplink(context, deeplink)
}
