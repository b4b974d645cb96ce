package helpers

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import callbacks.CategoryCallback
import callbacks.OtpVerifyCallback
import callbacks.PaymentMethodCallback
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.dynamiccard.bottomsheets.CategoriesBottomSheet
import co.valmera.app.ui.common.dynamiccard.bottomsheets.SelectPaymentMethodBottomSheet
import co.valmera.app.ui.common.dynamiccard.bottomsheets.SubCategoriesBottomSheet
import co.valmera.app.ui.common.edituserprofile.bottomsheets.OtpVerifyBottomSheet
import co.valmera.app.ui.tutor.callnhelp.CallBackRequestBottomSheet
import core.AppGraph
import resource.Resource

/**
 * The sheets deeplinks open over the tutor home, which is each sheet's callback. VERIFY_MOBILE and
 * VERIFY_EMAIL verify the contact in paramTwo, or else the user's own.
 */
object SheetDeeplinks {

    /** True when the deeplink names a sheet, which is then shown (the payment methods once loaded). */
    fun open(host: FragmentActivity, deeplink: DeeplinkModel): Boolean {
        val graph = AppGraph.getInstance()
        val factory = graph.viewModelFactory
        val dataManager = graph.dataManager
        val sheet = when (deeplink.paramOne) {
            "CATEGORIES" -> CategoriesBottomSheet(deeplink, factory, host as CategoryCallback)
            "SUBJECTS" -> SubCategoriesBottomSheet(deeplink, factory, host as CategoryCallback)
            "VERIFY_MOBILE" -> OtpVerifyBottomSheet(factory, null, host as OtpVerifyCallback, deeplink.paramOne,
                deeplink.paramTwo ?: dataManager.userMobile)
            "VERIFY_EMAIL" -> OtpVerifyBottomSheet(factory, deeplink.paramTwo ?: dataManager.userEmail,
                host as OtpVerifyCallback, deeplink.paramOne)
            "CALLBACK_REQUEST" -> CallBackRequestBottomSheet.create()
            "PAYMENT_METHOD" -> {
                dataManager.fetchPaymentMethods()
                    .subscribeOn(graph.schedulerProvider.io())
                    .observeOn(graph.schedulerProvider.ui())
                    .subscribe({ methods ->
                        if (!host.isFinishing) SelectPaymentMethodBottomSheet(host as PaymentMethodCallback, methods)
                            .show(host.supportFragmentManager, deeplink.paramOne)
                    }, { Toast.makeText(host, Resource.errorOf(it).message, Toast.LENGTH_SHORT).show() })
                return true
            }
            else -> return false
        }
        sheet.show(host.supportFragmentManager, deeplink.paramOne)
        return true
    }
}
