/*
 * Declares a presenter contract, generic over any MvpView, for creating, purchasing, listing,
 * enabling and removing course orders.
 */
package app.order

import mvp.MvpPresenter
import mvp.MvpView

interface CourseOrderContract<V: MvpView>:MvpPresenter<V> {
    /**
     * itemId and itemType are nullable yet default to -1, so callers that omit them pass -1, not
     * null.
     */
    fun getOrderId(courseId: Int, name: String, amount: Long?, currency: String, paymentType: Int, itemId: Int? = -1, itemType: Int? = -1)
    fun purchaseCourse(orderId: String, courseName: String, amount: Long, isMultiple: Boolean, currency: String, paymentType: String, batchId: Int, signature: String, promoCode: String, bundleIds: ArrayList<Int>? = null, bundleId: Int? = -1)
    fun onOrderError(orderId: Int?, type: String?)
    fun setOrderEnabled(orderId: Int, enabled: Boolean)
    fun getOrderListing(pageOffset: Int, courseId: String?, amount: Long?, orderId: String?,
                        paymentType: Int, customerSupport: String?, orderStatus:Int?, refundStatus:Int?, bundleIds: ArrayList<Int>?)
    /**
     * promoCode has no default and must be given; quantity and bundleId default to -1 and
     * bundleIds to null.
     */
    fun getOrderIdV2(token: String, itemId: Int, currency: String, amount: Long?, sourceType: String, itemType: Int, quantity: Int? = -1, promoCode: String, bundleId: Int? = -1, bundleIds: ArrayList<Int>? = null)
    fun removeCourseOrder(orderId: Int)
}
