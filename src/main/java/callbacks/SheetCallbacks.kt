package callbacks

import co.valmera.app.data.model.bundlerecommendation.GatewayMethodModel

/** Told when the category or subject sheet's flow ends. */
interface CategoryCallback {
    fun onCategoryFlowFinished()
}

interface PaymentMethodCallback {
    fun onPaymentMethodSelected(method: GatewayMethodModel)

    fun onPaymentMethodSheetDismissed()
}

interface OtpVerifyCallback {
    fun onMobileVerified()

    fun onEmailVerified()
}
