/*
 * Implements the enquiry presenter. Each operation shows loading, runs a DataManager call on the
 * io scheduler and handles the result on the ui scheduler, and does nothing once the view is
 * detached. Subscriptions are added to the compositeDisposable held by BasePresenter. On failure,
 * the arguments go into a Bundle and are passed to handleApiError with a tag. onRetry maps that
 * tag back to the same method with the same arguments. A caretakerTutorId of -1 means no caretaker
 * and is sent as null, and changes to activities reload the list when they succeed.
 */
package enquiry

import android.os.Bundle
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.enquiry.EnquiryActivity
import co.valmera.app.data.model.enquiry.EnquiryStatus
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.Utils
import co.valmera.app.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import helpers.DateFormatter
import data.DataManager
import io.reactivex.rxjava3.disposables.CompositeDisposable
import rx.SchedulerProvider
import java.util.Calendar
import javax.inject.Inject

class EnquiryPresenterImpl<V : EnquiryView> @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider,
                                                                compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), EnquiryPresenter<V> {
    override fun loadBatchList() {
        // If the caretaker id equals the tutor id, -1 is used. For example, caretaker 42 and tutor
        // 42 give -1, sent as null, while caretaker 42 and tutor 7 send 42.
        val caretakerTutorId = if (getCaretakerTutorId() == getTutorId()) -1 else getCaretakerTutorId()

        getMvpView().showLoading()
        compositeDisposable.add(
                dataManager.getBatchLists(dataManager.currentUserId, AppConstants.GetBatchListReq.CAN_MANAGE_STUDENTS.value, Utils.BatchMode.OFFLINE.value,
                        if (caretakerTutorId == -1) null else caretakerTutorId)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe({
                            // The response can arrive after the view has detached, so getMvpView
                            // is used only while attached; hideLoading is then skipped as well.
                            if (!isViewAttached)
                                return@subscribe

                            getMvpView().hideLoading()
                            getMvpView().showBatches(it.data)

                        }, {
                            if (!isViewAttached)
                                return@subscribe
                            getMvpView().hideLoading()
                            // The cast requires the error to be a RetrofitException. No Bundle is
                            // needed because the retry simply calls loadBatchList again.
                            handleApiError(it as RetrofitException, null, "BATCH_LIST_API")
                        })
        )
    }

    /**
     * Returns null when format is null; otherwise converts date from format into
     * DateFormatter.FORMAT_7.
     */
    override fun formatDate(date: String?, format: String?): String? {
        return format?.let { DateFormatter.convertFormat(date, format, DateFormatter.FORMAT_7) }
    }

    override fun addStudent(name: String?, mobile: String?, batches: ArrayList<BatchBaseModel>?, enquiryId: Int) {
        getMvpView().showLoading()
        compositeDisposable.add(dataManager.addStudent(dataManager.currentUserId, buildAddStudentParams(name, mobile, batches, enquiryId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached)
                        return@subscribe

                    getMvpView().hideLoading()
                    getMvpView().onStudentAdded()

                }, {
                    if (!isViewAttached)
                        return@subscribe

                    getMvpView().hideLoading()
                    // These keys must match the literal keys that onRetry reads back, or the retry
                    // gets null or 0 values.
                    val params = Bundle()
                    params.putString("PARAM_NAME", name)
                    params.putString("PARAM_MOBILE", mobile)
                    params.putInt("param_enquiry_id", enquiryId)
                    params.putParcelableArrayList("PARAM_BATCHES", batches)

                    handleApiError(it as RetrofitException, params, "API_ADD_STUDENT")
                })
        )
    }

    /**
     * Same as formatDate, but the output format is DateFormatter.FORMAT_9.
     */
    override fun formatTime(date: String?, format: String?): String? {
        return format?.let { DateFormatter.convertFormat(date, format, DateFormatter.FORMAT_9) }
    }

    override fun formatCalendar(calendar: Calendar?): String? {
        // A null calendar gives null; otherwise its epoch milliseconds are formatted by
        // formatMillis.
        return calendar?.time?.time?.let { DateFormatter.formatMillis(it) }
    }

    override fun loadActivities(enquiryId: Int, caretakerTutorId: Int) {
        getMvpView().showLoading()
        compositeDisposable.add(dataManager.loadEnquiryActivities(dataManager.currentUserId, enquiryId,
                if (caretakerTutorId == -1) null else caretakerTutorId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached)
                        return@subscribe

                    getMvpView().hideLoading()
                    getMvpView().showActivities(it)

                }, {
                    if (!isViewAttached)
                        return@subscribe

                    getMvpView().hideLoading()
                    val params = Bundle()
                    params.putInt("param_enquiry_id", enquiryId)
                    // The raw caretakerTutorId, which may be -1, is saved rather than the
                    // null-mapped value, so the retry repeats the -1 to null mapping.
                    params.putInt("ENQUIRY_CARETAKER_TUTOR_ID", caretakerTutorId)

                    handleApiError(it as RetrofitException, params, "Get_Enquiry_Activities_API")
                })
        )
    }

    override fun updateEnquiryStatus(enquiryId: Int, status: EnquiryStatus?, caretakerTutorId: Int) {
        getMvpView().showLoading()
        compositeDisposable.add(dataManager.updateEnquiryStatus(dataManager.currentUserId, enquiryId, buildEnquiryStatusParams(status),
                if (caretakerTutorId == -1) null else caretakerTutorId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached)
                        return@subscribe

                    getMvpView().hideLoading()
                    // The view receives the status that was sent, not a value read from the
                    // response.
                    getMvpView().showStatus(status)

                }, {
                    if (!isViewAttached)
                        return@subscribe

                    getMvpView().hideLoading()
                    val params = Bundle()
                    params.putInt("param_enquiry_id", enquiryId)
                    // A null status is stored as null and is retried as null.
                    params.putParcelable("param_enquiry_status", status)
                    params.putInt("ENQUIRY_CARETAKER_TUTOR_ID", caretakerTutorId)

                    handleApiError(it as RetrofitException, params, "Update_Enquiry_Status_API")
                })
        )
    }

    override fun updateActivityStatus(enquiryId: Int, activityId: Int, status: String?, caretakerTutorId: Int) {
        getMvpView().showLoading()
        compositeDisposable.add(dataManager.updateEnquiryActivityStatus(dataManager.currentUserId, enquiryId, activityId,
                buildActivityStatusParams(status), if (caretakerTutorId == -1) null else caretakerTutorId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached)
                        return@subscribe

                    getMvpView().hideLoading()
                    // On success the list is fetched again instead of being changed locally.
                    // hideLoading runs first, and loadActivities then shows its own loading.
                    loadActivities(enquiryId, caretakerTutorId)

                }, {
                    if (!isViewAttached)
                        return@subscribe

                    getMvpView().hideLoading()
                    val params = Bundle()
                    params.putInt("param_enquiry_id", enquiryId)
                    params.putInt("param_activity_id", activityId)
                    params.putString("param_activity_status", status)
                    params.putInt("ENQUIRY_CARETAKER_TUTOR_ID", caretakerTutorId)

                    handleApiError(it as RetrofitException, params, "Update_Activity_API")
                })
        )
    }

    override fun addActivity(enquiryId: Int, activity: EnquiryActivity?, caretakerTutorId: Int) {
        getMvpView().showLoading()
        compositeDisposable.add(dataManager.addEnquiryActivity(dataManager.currentUserId, enquiryId, buildActivityParams(activity),
                if (caretakerTutorId == -1) null else caretakerTutorId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached)
                        return@subscribe

                    getMvpView().hideLoading()
                    // Reloads the activities so that the new activity appears in the order the
                    // server returns.
                    loadActivities(enquiryId, caretakerTutorId)

                }, {
                    if (!isViewAttached)
                        return@subscribe

                    getMvpView().hideLoading()
                    val params = Bundle()
                    params.putInt("param_enquiry_id", enquiryId)
                    params.putParcelable("param_enquiry_activity", activity)
                    params.putInt("ENQUIRY_CARETAKER_TUTOR_ID", caretakerTutorId)

                    handleApiError(it as RetrofitException, params, "Add_Activity_API")
                })
        )
    }

    override fun deleteEnquiry(enquiryId: Int, caretakerTutorId: Int) {
        getMvpView().showLoading()
        compositeDisposable.add(dataManager.deleteEnquiry(dataManager.currentUserId, enquiryId, if (caretakerTutorId == -1) null else caretakerTutorId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached)
                        return@subscribe

                    getMvpView().hideLoading()
                    // The toast is shown before onEnquiryDeleted, which may close the view.
                    getMvpView().showToast(R.string.enquiry_deletion_msg)
                    getMvpView().onEnquiryDeleted()

                }, {
                    if (!isViewAttached)
                        return@subscribe

                    getMvpView().hideLoading()
                    val params = Bundle()
                    params.putInt("param_enquiry_id", enquiryId)
                    params.putInt("ENQUIRY_CARETAKER_TUTOR_ID", caretakerTutorId)

                    handleApiError(it as RetrofitException, params, "Delete_Enquiry_API")
                })
        )
    }

    /**
     * endTime is converted from DateFormatter.getDefaultFormat() into "yyyy-MM-dd HH:mm:ss". In
     * Gson, a null value from a null activity becomes JSON null.
     */
    fun buildActivityParams(activity: EnquiryActivity?): JsonObject {
        return JsonObject().apply {
            this.addProperty("type", activity?.type)
            this.addProperty("time", DateFormatter.convertFormat(activity?.endTime, DateFormatter.getDefaultFormat(), "yyyy-MM-dd HH:mm:ss"))
        }
    }

    fun buildActivityStatusParams(status: String?): JsonObject {
        return JsonObject().apply {
            this.addProperty("status", status)
        }
    }

    fun buildEnquiryStatusParams(status: EnquiryStatus?): JsonObject {
        return JsonObject().apply {
            // EnquiryStatus is sent as its value field, and a null status gives JSON null.
            this.addProperty("status", status?.value)
        }
    }

    /**
     * A null batches list gives an empty batchCodeColl, and null batch codes become JSON null
     * entries. email is always an empty string. mobile and countryExt are added only when
     * countryDetails is non-null.
     */
    fun buildAddStudentParams(name: String?, mobile: String?, batches: ArrayList<BatchBaseModel>?, enquiryId: Int): JsonObject {
        return JsonObject().apply {
            val batchCodes = JsonArray()
            batches?.forEach { batch ->
                batchCodes.add(batch?.batchCode)
            }
            this.addProperty("enquiryId", enquiryId)
            this.add("batchCodeColl", batchCodes)
            this.addProperty("name", name)
            countryDetails?.let { country ->
                this.addProperty("mobile", country.countryISO + mobile?.replace(Regex(" "), "")?.replace(Regex("-"), "")?.trim())
                this.addProperty("countryExt", country.countryISO)
            }
            this.addProperty("email", "")
        }
    }

    /**
     * Tags must equal the ones passed to handleApiError; an unknown tag does nothing. With null
     * params the call is skipped, except BATCH_LIST_API, which needs no arguments. Missing Int
     * keys read as 0.
     */
    override fun onRetry(params: Bundle?, tag: String?) {
        when (tag) {
            "API_ADD_STUDENT" -> params?.apply {
                addStudent(getString("PARAM_NAME"), getString("PARAM_MOBILE"), getParcelableArrayList("PARAM_BATCHES"), getInt("param_enquiry_id"))
            }

            "Add_Activity_API" -> params?.apply {
                addActivity(getInt("param_enquiry_id"), getParcelable("param_enquiry_activity"), getInt("ENQUIRY_CARETAKER_TUTOR_ID"))
            }

            "Get_Enquiry_Activities_API" -> params?.apply {
                loadActivities(getInt("param_enquiry_id"), getInt("ENQUIRY_CARETAKER_TUTOR_ID"))
            }

            "Update_Activity_API" -> params?.apply {
                updateActivityStatus(getInt("param_enquiry_id"), getInt("param_activity_id"), getString("param_activity_status"), getInt("ENQUIRY_CARETAKER_TUTOR_ID"))
            }

            "Update_Enquiry_Status_API" -> params?.apply {
                updateEnquiryStatus(getInt("param_enquiry_id"), getParcelable("param_enquiry_status"), getInt("ENQUIRY_CARETAKER_TUTOR_ID"))
            }
            "Delete_Enquiry_API" -> params?.apply {
                deleteEnquiry(getInt("param_enquiry_id"), getInt("ENQUIRY_CARETAKER_TUTOR_ID"))
            }
            "BATCH_LIST_API" -> {
                loadBatchList()
            }
        }
    }

    /**
     * Only year, month and day are copied from dateCalendar. Hour and minute come from the
     * arguments, and seconds and milliseconds stay those of the call time, in the default time
     * zone. For example, if it is now 14:30 today, 14:29 gives true and 14:31 gives false.
     */
    override fun isDateInPast(dateCalendar: Calendar, hour: Int, minute: Int): Boolean {
        val pickedCalendar = Calendar.getInstance().apply {
            this.set(Calendar.YEAR, dateCalendar.get(Calendar.YEAR))
            this.set(Calendar.MONTH, dateCalendar.get(Calendar.MONTH))
            this.set(Calendar.DAY_OF_MONTH, dateCalendar.get(Calendar.DAY_OF_MONTH))
            this.set(Calendar.HOUR_OF_DAY, hour)
            this.set(Calendar.MINUTE, minute)
        }
        val currentCalendar = Calendar.getInstance()

        return pickedCalendar.time.before(currentCalendar.time)
    }

    /**
     * Gives the stored tutor id only when the logged-in mode is tutor, and -1 otherwise;
     * loadBatchList compares it with the caretaker id.
     */
    override fun getTutorId() = if(dataManager.getCurrentUserLoggedInMode() == AppConstants.UserType.TUTOR.value) dataManager.tutorId else -1
}
