/*
 * Activity implementing the three sheet callback interfaces. Each callback appends a fixed string
 * to calls, and a payment selection also adds the method code, so tests can assert the order of
 * callbacks. calls belongs to the instance, so a recreated host starts empty.
 */
package support

import callbacks.CategoryCallback
import callbacks.OtpVerifyCallback
import callbacks.PaymentMethodCallback
import co.valmera.app.data.model.bundlerecommendation.GatewayMethodModel
import androidx.appcompat.app.AppCompatActivity

/** Hosts the sheets as the tutor home does, noting each callback. */
class SheetHost : AppCompatActivity(), CategoryCallback, PaymentMethodCallback, OtpVerifyCallback {
    val calls = ArrayList<String>()
    override fun onCategoryFlowFinished() { calls += "finished" }
    override fun onPaymentMethodSelected(method: GatewayMethodModel) { calls += "selected ${method.code}" }
    override fun onPaymentMethodSheetDismissed() { calls += "dismissed" }
    override fun onMobileVerified() { calls += "mobile" }
    override fun onEmailVerified() { calls += "email" }
}
