package support

import com.google.gson.JsonObject
import core.AppGraph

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
