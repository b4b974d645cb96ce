package support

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

/** Logs in on the login screen as a user does (contact, the OTP texted, verify); the next screen's intent. */
fun BackendRule.logInOnScreen(contact: String): Intent {
    val login = Robolectric.buildActivity(LoginLandingActivity::class.java).setup().get()
    login.findViewById<EditText>(R.id.etContact).setText(contact)
    login.findViewById<Button>(R.id.btnGetOtp).performClick()
    waitFor { login.findViewById<TextView>(R.id.tvOtpStatus).text.isNotEmpty() }
    login.findViewById<EditText>(R.id.etOtp).setText(lastOtp())
    login.findViewById<Button>(R.id.btnVerify).performClick()
    var next: Intent? = null
    waitFor { shadowOf(login).nextStartedActivity?.also { next = it } != null }
    return next!!
}
