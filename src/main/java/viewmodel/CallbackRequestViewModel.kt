package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.callnhelp.CallbackRequestData
import co.valmera.app.data.model.callnhelp.PremiumTutorsList
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import resource.Resource
import rx.SchedulerProvider

/** The numbers a call-back can go to, and the call-back request for the chosen one. */
class CallbackRequestViewModel(val dataManager: DataManager, private val schedulers: SchedulerProvider) : ViewModel() {

    private val disposables = CompositeDisposable()

    val callbackRequestResult = MutableLiveData<Resource<CallbackRequestData>>()

    val tutorsListResult = MutableLiveData<Resource<PremiumTutorsList>>()

    var tutorsList = ArrayList<String>()

    private var selectedMobile: String? = null

    fun fetchTutorsList() = load(tutorsListResult, dataManager.fetchPremiumTutors())

    fun selectTutor(mobile: String) {
        selectedMobile = mobile
    }

    /** Asks for a call on the chosen number (the first one until another is chosen). */
    fun requestCallback() {
        val body = JsonObject()
        body.addProperty("mobile", selectedMobile ?: tutorsList.firstOrNull())
        load(callbackRequestResult, dataManager.requestCallback(body))
    }

    /** The number offered when the tutors' numbers can't be had: the user's own, digits only. */
    fun fallbackTutorMobile(userMobile: String?): String? = userMobile?.filter { it.isDigit() }?.ifEmpty { null }

    fun retryApi(key: String) {
        if (key == "CALLBACK_REQUEST_API") requestCallback()
    }

    /** Counts failures since the last success in ValmeraApplication.apiErrorCount (a 401 is retried only as the first). */
    private fun <T : Any> load(result: MutableLiveData<Resource<T>>, call: Single<T>) {
        result.value = Resource.loading()
        disposables.add(call.subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({
                ValmeraApplication.apiErrorCount = 0
                result.value = Resource.success(it)
            }, {
                ValmeraApplication.apiErrorCount++
                result.value = Resource.error(Resource.errorOf(it))
            }))
    }

    override fun onCleared() = disposables.clear()
}
