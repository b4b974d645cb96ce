package verification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import resource.Resource
import rx.SchedulerProvider

/** Sends OTPs to a mobile number or email and verifies them (for bank details too) with the backend. */
class OtpVerifyViewModel(private val dataManager: DataManager, private val schedulers: SchedulerProvider) : ViewModel() {

    class OrgDetails(val orgId: String?)

    class CountryDetails(val countryISO: String?)

    private val disposables = CompositeDisposable()
    private val generateOtpResult = MutableLiveData<Resource<GenerateOtpResponse>>()
    private val verifyOtpResult = MutableLiveData<Resource<JsonObject>>()
    private var appHash: String? = null

    /** The app's SMS hash, sent with each OTP request so the SMS can be read by the app. */
    fun setAppHash(hash: String) {
        appHash = hash
    }

    fun getOrgDetails() = OrgDetails(dataManager.orgId)

    /** Mobile numbers are the app's home country's (India). */
    fun getCountryDetails(): CountryDetails? = CountryDetails("IN")

    fun generateOtp(contact: String?, orgId: String?, eventType: String, countryIso: String, isMobile: Boolean, source: String?) =
        issueOtp(false, contact, orgId, eventType, countryIso, isMobile, source)

    fun resendOtp(contact: String?, orgId: String?, eventType: String, countryIso: String, isMobile: Boolean, source: String?) =
        issueOtp(true, contact, orgId, eventType, countryIso, isMobile, source)

    private fun issueOtp(resend: Boolean, contact: String?, orgId: String?, eventType: String, countryIso: String,
                         isMobile: Boolean, source: String?) {
        val body = JsonObject()
        body.addProperty("contact", contact)
        body.addProperty("orgId", orgId)
        body.addProperty("eventType", eventType)
        body.addProperty("countryISO", countryIso)
        body.addProperty("isMobile", isMobile)
        body.addProperty("source", source)
        body.addProperty("appHash", appHash)
        load(generateOtpResult, dataManager.generateSheetOtp(body, resend))
    }

    fun verifyMobileOtp(sessionId: Long, otp: String?, mobile: String?, countryIso: String) =
        verify("mobile", sessionId, otp, mobile, hashMapOf("countryISO" to countryIso))

    fun verifyEmailOtp(sessionId: Long, otp: String, email: String?) = verify("email", sessionId, otp, email, null)

    fun verifyOtpWithBankDetails(sessionId: Long, otp: String?, email: String?, bankDetails: HashMap<String, String>?) =
        verify("bank", sessionId, otp, email, bankDetails)

    private fun verify(kind: String, sessionId: Long, otp: String?, contact: String?, extra: Map<String, String>?) {
        val body = JsonObject()
        body.addProperty("sessionId", sessionId)
        body.addProperty("otp", otp)
        body.addProperty("contact", contact)
        extra?.forEach { (key, value) -> body.addProperty(key, value) }
        load(verifyOtpResult, dataManager.verifySheetOtp(kind, body))
    }

    private fun <T : Any> load(result: MutableLiveData<Resource<T>>, call: Single<T>) {
        result.value = Resource.loading()
        disposables.add(call.subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ result.value = Resource.success(it) }, { result.value = Resource.error(Resource.errorOf(it)) }))
    }

    fun generateOtpLiveData(): LiveData<Resource<GenerateOtpResponse>> = generateOtpResult

    fun verifyOtpLiveData(): LiveData<Resource<JsonObject>> = verifyOtpResult

    override fun onCleared() = disposables.clear()
}
