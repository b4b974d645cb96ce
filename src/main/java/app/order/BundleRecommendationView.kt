/*
 * Declares an MvpView whose callbacks receive bundle states, errors and messages, a signed
 * payload, cart and gateway models, payment start, and batch tab order settings; it holds no state
 * and fixes no call order.
 */
package app.order

import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.bundlerecommendation.DataCart
import co.valmera.app.data.model.bundlerecommendation.GatewaysPayloadResponse
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadData
import mvp.MvpView

interface BundleRecommendationView : MvpView {

    fun onBundleLoaded()
    fun onBundleEmpty()

    fun onBundleSelected(bundleId: Int?)
    fun onBundleRefresh()
    fun onBundleRemoved()


    /**
     * Here the bundle id is a String and the list position may be null, while onBundleSelected
     * takes a nullable Int id.
     */
    fun onBundleUpdated(bundleId: String, status: String, notifyPosition: Int?)
    fun onBundleError(message: String)

    fun setBundleEnabled(bundleEnabled: Boolean)
    fun showBundleMessage(message: String)


    fun onSignedPayloadReceived(signedPayloadData: SignedPayloadData)

    fun onCartLoaded(dataCart: DataCart)

    fun onGatewaysLoaded(gatewayData: GatewaysPayloadResponse)

    fun onPaymentStarted()

    fun onBatchTabsOrderLoaded(tabsOrderSettings: BatchTabsOrderSettings)
    fun onBatchTabsOrderSaved(tabsOrderSettings: BatchTabsOrderSettings)

}
