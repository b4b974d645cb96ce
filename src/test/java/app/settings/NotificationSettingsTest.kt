/*
 * Robolectric tests of the notification settings screen against a BackendRule server. They check
 * that a switch is saved as YES or NO locally and as 1 or 0 in the backend store only once the
 * backend accepts, that a failed request shows its error and changes nothing, and that removing
 * this device needs a device token and leaves only the other registered device.
 */
package app.settings

import android.view.View
import android.widget.CompoundButton
import co.valmera.app.R
import core.AppGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import support.BackendRule
import support.logIn
import support.logInOnScreen
import support.retryAfter
import support.openTab
import support.waitFor

@RunWith(RobolectricTestRunner::class)
class NotificationSettingsTest {
    @get:Rule
    val server = BackendRule()
    /**
     * Read through AppGraph on each use rather than held.
     */
    private val dm get() = AppGraph.getInstance().dataManager

    /**
     * The integer stored for key in user 101's entry of the backend's chatNotificationSettings
     * object.
     */
    private fun stored(key: String) = server.backend.store.`object`("chatNotificationSettings").getAsJsonObject("101")[key].asInt

    @Test
    fun switchesAreSavedAsYesOrNoOnceTheBackendAccepts() {
        server.logIn("9000000001")
        val activity = openTab<NotificationSettingsActivity>(server, "Notification settings")
        val email = activity.findViewById<CompoundButton>(R.id.swEmail)
        email.performClick()
        // Saving is asynchronous, so the test waits for the local value before checking the toast
        // and the store.
        waitFor { dm.getEmailSetting() == "YES" }
        assertEquals("Email settings updated", ShadowToast.getTextOfLatestToast())
        assertEquals(1, stored("email"))

        email.performClick()
        waitFor { dm.getEmailSetting() == "NO" }
        assertEquals(0, stored("email"))
    }

    @Test
    fun aFailedSettingShowsItsErrorStoresNothingAndRetryResendsTheSameValue() {
        server.logIn("9000000001")
        // The trailing lambda checks what the failed request left: an error toast, SMS still
        // disabled locally and 0 in the store.
        retryAfter({
            openTab<NotificationSettingsActivity>(server, "Notification settings").findViewById<View>(R.id.swSms).performClick()
        }) {
            assertEquals("Could not update SMS notifications", ShadowToast.getTextOfLatestToast())
            // Compared as a pair so that a failure reports both values together.
            assertEquals(false to 0, dm.isSmsEnabled() to stored("sms"))
        }
        waitFor { dm.isSmsEnabled() }
        assertEquals(1, stored("sms"))
    }

    @Test
    fun removeThisDeviceRemovesTheOneLoginRegistered_onlyWithADeviceToken_retried() {
        server.logInOnScreen("9000000001")
        val devices = server.backend.store.list("chatDevices")
        // Waits until the on-screen login has added its entry, bringing the list to two devices.
        waitFor { devices.size() == 2 }
        val token = dm.getDeviceToken()
        val activity = openTab<NotificationSettingsActivity>(server, "Notification settings")
        val remove = activity.findViewById<View>(R.id.btnRemoveDevice)
        // With no token, the click must start nothing, which isLoading being false confirms.
        dm.setDeviceToken(null)
        remove.performClick()
        assertFalse(activity.isLoading())
        dm.setDeviceToken(token)
        retryAfter({ remove.performClick() })
        waitFor { ShadowToast.getTextOfLatestToast() == "This device was removed" }
        // Only the other device's entry remains in the store.
        assertEquals(listOf("device-101"), devices.map { it.asJsonObject["deviceToken"].asString })
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }
}
