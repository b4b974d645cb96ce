/*
 * Helpers for tests that work through deeplinks, lists and alert dialogs. openTab reads a seeded
 * chat tab, lets DeeplinkNavigator start an activity, and builds that started intent as an A. rows
 * forces a fixed layout so that a RecyclerView creates its row views. nextDialog and retryAfter
 * poll waitFor for an AlertDialog newer than the last one. retryAfter makes calls fail by setting
 * the token to "expired", then restores the token before tapping Retry so that the retried call
 * can succeed.
 */
package support

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import com.google.gson.Gson
import core.AppGraph
import helpers.DeeplinkNavigator
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Opens the home's tab with this title (seed "bottomTabs.chat") through DeeplinkNavigator. */
inline fun <reified A : Activity> openTab(server: BackendRule, title: String): A {
    // first() throws if no seeded tab has this title.
    val tab = server.backend.store.list("bottomTabs.chat").map { it.asJsonObject }.first { it["title"].asString == title }
    val app = RuntimeEnvironment.getApplication()
    assertTrue(DeeplinkNavigator.openDeeplink(app, Gson().fromJson(tab["deeplink"], DeeplinkModel::class.java)))
    // nextStartedActivity takes the intent the navigator started from the application. The
    // activity built is always of class A, whatever component the intent names.
    return Robolectric.buildActivity(A::class.java, shadowOf(app).nextStartedActivity).setup().get()
}

/** The list's rows, laid out. */
fun RecyclerView.rows(): List<View> {
    // Exact 1080 × 4000 px specs force the list to lay out rows within that area, so rows that do
    // not fit are not created.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return (0 until childCount).map { getChildAt(it) }
}

/** Waits for an alert dialog newer than [after]. */
fun nextDialog(after: AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()): AlertDialog {
    // The comparison is by identity, so only a new dialog object ends the wait.
    waitFor { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !== after } }
    return ShadowAlertDialog.getLatestAlertDialog()
}

/** Runs failing (the session refused), checks, then taps the error's Retry with the session back. */
fun retryAfter(failing: () -> Unit, check: () -> Unit = {}) {
    val dm = AppGraph.getInstance().dataManager
    val token = dm.getAccessToken()
    val before = ShadowAlertDialog.getLatestAlertDialog()
    dm.setAccessToken("expired")
    failing()
    waitFor { ShadowAlertDialog.getLatestAlertDialog().let { it !== before && it.getButton(AlertDialog.BUTTON_POSITIVE).text == "Retry" } }
    val retry = ShadowAlertDialog.getLatestAlertDialog()
    check()
    // The token is restored before Retry is tapped, so the retried call runs with a valid session.
    dm.setAccessToken(token)
    retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
}
