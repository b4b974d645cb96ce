/*
 * Sets out what the enquiry screen's presenter offers: loading an enquiry's activities and the
 * batch list, changing enquiry and activity status, adding activities and students, deleting an
 * enquiry, plus date formatting and a past-time check. Enquiry calls carry the caretaker tutor id
 * alongside the enquiry id, and results return through the attached EnquiryView.
 */
package enquiry

import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.enquiry.EnquiryActivity
import co.valmera.app.data.model.enquiry.EnquiryStatus
import mvp.MvpPresenter
import java.util.Calendar

interface EnquiryPresenter<V : EnquiryView> : MvpPresenter<V> {
    fun loadBatchList()

    fun formatDate(date: String?, format: String?): String?

    fun formatTime(date: String?, format: String?): String?

    fun formatCalendar(calendar: Calendar?): String?

    fun addStudent(name: String?, mobile: String?, batches: ArrayList<BatchBaseModel>?, enquiryId: Int)

    fun loadActivities(enquiryId: Int, caretakerTutorId: Int)

    fun updateEnquiryStatus(enquiryId: Int, status: EnquiryStatus?, caretakerTutorId: Int)

    fun updateActivityStatus(enquiryId: Int, activityId: Int, status: String?, caretakerTutorId: Int)

    fun addActivity(enquiryId: Int, activity: EnquiryActivity?, caretakerTutorId: Int)

    fun deleteEnquiry(enquiryId: Int, caretakerTutorId: Int)

    fun isDateInPast(dateCalendar: Calendar, hour: Int, minute: Int): Boolean

    fun getTutorId(): Int
}
