/*
 * Declares an order presenter contract, generic over any MvpView, that adds quantity, count and
 * status updates, resell permissions, cancel and remove to the create, purchase and listing calls.
 */
package app.order

import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import mvp.MvpPresenter
import mvp.MvpView

interface OrderContract<V: MvpView>:MvpPresenter<V> {
    fun getOrderId(courseId: Int, name: String, amount: Long?, currency: String, paymentType: Int, itemId: Int? = -1, itemType: Int? = -1)
    /**
     * Takes both a String orderId and an Int orderId1; itemType defaults to -1 and bundleIds to
     * null when omitted.
     */
    fun purchaseCourse(orderId: String, courseName: String, amount: Long, isMultiple: Boolean, currency: String, paymentType: String, orderId1: Int, signature: String, promoCode: String, itemType: Int? = -1, bundleIds: ArrayList<Int>? = null)
    fun onOrderError(orderId: Int?, type: String?)
    fun updateOrderQuantity(orderId: Int, quantity: Int)
    fun updateOrderCount(orderId: Int, count: Int)
    fun updateOrderStatus(orderId: Int, orderStatus: Int)
    /**
     * Takes the same parameters as getOrderListing in CourseOrderContract; pageOffset and
     * paymentType are the only non-null ones.
     */
    fun getOrderListing(pageOffset: Int, courseId: String?, amount: Long?, orderId: String?,
                        paymentType: Int, customerSupport: String?, orderStatus: Int?, refundStatus: Int?, bundleIds: ArrayList<Int>?)
    fun getOrderIdV2(token: String, itemId: Int, currency: String, amount: Long?, sourceType: String, itemType: Int, quantity: Int? = -1, promoCode: String, bundleId: Int? = -1, bundleIds: ArrayList<Int>? = null)
    fun setResellPermissions(orderId: Int, permissions: ArrayList<ResellPermissionModel>?)
    fun cancelOrder(orderId: Int)
    fun removeOrder(orderId: Int)
}
