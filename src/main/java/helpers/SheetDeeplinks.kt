package helpers

import androidx.lifecycle.Observer
import co.valmera.app.data.model.bundlerecommendation.GatewaysPayloadData
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.dynamiccard.bottomsheets.CategoriesBottomSheet
import co.valmera.app.ui.common.dynamiccard.bottomsheets.SelectPaymentMethodBottomSheet
import co.valmera.app.ui.common.dynamiccard.bottomsheets.SubCategoriesBottomSheet
import co.valmera.app.ui.common.edituserprofile.bottomsheets.OtpVerifyBottomSheet
import co.valmera.app.ui.tutor.callnhelp.CallBackRequestBottomSheet
import co.valmera.app.ui.tutor.home.HomeActivity
import core.AppGraph
import resource.Resource

/**
 * The sheets deeplinks open over the tutor home, which is each sheet's callback. VERIFY_MOBILE and
 * VERIFY_EMAIL verify the contact in paramTwo, or else the user's own; PAYMENT_METHOD lists the methods of the
 * gateways HomeScreensViewModel.fetchGateways gives for it; its paramTwo is the course to order.
 */
object SheetDeeplinks {

    /** True when the deeplink names a sheet, which is then shown (the payment methods once loaded). */
    fun open(home: HomeActivity, deeplink: DeeplinkModel): Boolean {
        val graph = AppGraph.getInstance()
        val factory = graph.viewModelFactory
        val dataManager = graph.dataManager
        val sheet = when (deeplink.paramOne) {
            "CATEGORIES" -> CategoriesBottomSheet(deeplink, factory, home)
            "SUBJECTS" -> SubCategoriesBottomSheet(deeplink, factory, home)
            "VERIFY_MOBILE" -> OtpVerifyBottomSheet(factory, null, home, deeplink.paramOne,
                deeplink.paramTwo ?: dataManager.userMobile)
            "VERIFY_EMAIL" -> OtpVerifyBottomSheet(factory, deeplink.paramTwo ?: dataManager.userEmail,
                home, deeplink.paramOne)
            "CALLBACK_REQUEST" -> CallBackRequestBottomSheet.create()
            "PAYMENT_METHOD" -> {
                home.paymentDeeplink = deeplink
                val gateways = home.homeViewModel.getGatewaysResult()
                home.homeViewModel.fetchGateways(deeplink)
                gateways.observe(home, object : Observer<Resource<GatewaysPayloadData?>> {
                    override fun onChanged(result: Resource<GatewaysPayloadData?>) {
                        if (result.status == ResourceStatus.LOADING) return
                        gateways.removeObserver(this)
                        if (result.status == ResourceStatus.SUCCESS)
                            SelectPaymentMethodBottomSheet(home, ArrayList(result.data?.gateways.orEmpty().flatMap { it.methods.orEmpty() }))
                                .show(home.supportFragmentManager, deeplink.paramOne)
                        else home.showToast(result.error?.message)
                    }
                })
                return true
            }
            else -> return false
        }
        sheet.show(home.supportFragmentManager, deeplink.paramOne)
        return true
    }
}
