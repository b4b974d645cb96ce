package support

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import com.google.gson.JsonObject
import core.AppGraph
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Signs in through the backend's OTP login, as the login screen does. */
fun BackendRule.logIn(mobile: String) {
    val dm = AppGraph.getInstance().dataManager
    val sessionId = dm.generateOtp(mobile, 1).blockingGet().sessionId
    dm.saveLogin(dm.verifyOtp(JsonObject().apply {
        addProperty("contact", mobile)
        addProperty("otp", lastOtp())
        addProperty("sessionId", sessionId)
    }).blockingGet())
}

/** Types the contact, asks for an OTP, types the OTP the SMS brought (or [otp]) and taps verify. */
fun BackendRule.logIn(activity: Activity, contact: String, otp: String? = null) {
    activity.findViewById<EditText>(R.id.etContact).setText(contact)
    activity.findViewById<Button>(R.id.btnGetOtp).performClick()
    waitFor { activity.findViewById<TextView>(R.id.tvOtpStatus).text.isNotEmpty() }
    activity.findViewById<EditText>(R.id.etOtp).setText(otp ?: lastOtp())
    activity.findViewById<Button>(R.id.btnVerify).performClick()
}

/** The next activity that [activity] starts. */
fun nextStarted(activity: Activity): Intent {
    var intent: Intent? = null
    waitFor { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
    return intent!!
}

/** Logs in on the login screen as a user does; the next screen's intent. */
fun BackendRule.logInOnScreen(contact: String): Intent {
    val login = Robolectric.buildActivity(LoginLandingActivity::class.java).setup().get()
    logIn(login, contact)
    return nextStarted(login)
}
