package support

import callbacks.CategoryCallback
import callbacks.OtpVerifyCallback
import callbacks.PaymentMethodCallback
import co.valmera.app.data.model.bundlerecommendation.GatewayMethodModel
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import core.AppGraph

/** Signs [contact] in through the backend's OTP login, as the login screen does. */
fun BackendRule.logIn(contact: String = "9000000001") {
    val dataManager = AppGraph.getInstance().dataManager
    val body = JsonObject()
    body.addProperty("sessionId", dataManager.generateOtp(contact, 1).blockingGet().sessionId)
    body.addProperty("contact", contact)
    body.addProperty("otp", lastOtp())
    dataManager.saveLogin(dataManager.verifyOtp(body).blockingGet())
}

/** Hosts the sheets as the tutor home does, noting each callback. */
class SheetHost : AppCompatActivity(), CategoryCallback, PaymentMethodCallback, OtpVerifyCallback {
    val calls = ArrayList<String>()
    override fun onCategoryFlowFinished() { calls += "finished" }
    override fun onPaymentMethodSelected(method: GatewayMethodModel) { calls += "selected ${method.code}" }
    override fun onPaymentMethodSheetDismissed() { calls += "dismissed" }
    override fun onMobileVerified() { calls += "mobile" }
    override fun onEmailVerified() { calls += "email" }
}
