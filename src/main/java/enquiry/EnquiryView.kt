/*
 * Callbacks the enquiry presenter uses to give the screen its results: an added student,
 * activities, batches, a new status and a deletion.
 */
package enquiry

import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.enquiry.EnquiryListActivityModel
import co.valmera.app.data.model.enquiry.EnquiryStatus
import mvp.MvpView

interface EnquiryView : MvpView {
    fun onStudentAdded()

    fun showActivities(model: EnquiryListActivityModel?)

    fun showBatches(list: ArrayList<BatchBaseModel>?)

    fun showStatus(status: EnquiryStatus?)

    fun onEnquiryDeleted()
}
