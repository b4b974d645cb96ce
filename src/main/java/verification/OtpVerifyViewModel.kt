/*
 * Builds JSON bodies for OTP requests and checks, sends them through DataManager and posts each
 * call's loading, success and error states to one of two LiveData: generating and resending share
 * generateOtpResult, and the mobile, email and bank checks share verifyOtpResult. The appHash goes
 * into every OTP request, so setAppHash should come first or the field is sent empty. Calls run on
 * the io scheduler and post on the ui one, and they are disposed when the view model is cleared.
 */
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

    /** The app's SMS hash, sent with each OTP request so that the app can read the SMS. */
    private var appHash: String? = null

    fun setAppHash(hash: String) {
        appHash = hash
    }

    fun getOrgDetails() = OrgDetails(dataManager.orgId)

    /** Mobile numbers are the app's home country's (India). */
    fun getCountryDetails(): CountryDetails? = CountryDetails("IN")

    /**
     * Differs from resendOtp only in the resend flag of the body.
     */
    fun generateOtp(contact: String?, orgId: String?, event: String, countryIso: String, isMobile: Boolean, source: String?) =
        issueOtp(contact, orgId, event, countryIso, isMobile, source, false)

    fun resendOtp(contact: String?, orgId: String?, event: String, countryIso: String, isMobile: Boolean, source: String?) =
        issueOtp(contact, orgId, event, countryIso, isMobile, source, true)

    private fun issueOtp(contact: String?, orgId: String?, event: String, countryIso: String, isMobile: Boolean,
                         source: String?, resend: Boolean) {
        // A null field, such as appHash before setAppHash, goes into the body as JSON null.
        val body = body("contact" to contact, "orgId" to orgId, "eventType" to event, "countryISO" to countryIso,
            "source" to source, "appHash" to appHash)
        // The booleans are added separately because body takes only string values.
        body.addProperty("isMobile", isMobile)
        body.addProperty("resend", resend)
        load(generateOtpResult, dataManager.generateSheetOtp(body))
    }

    fun verifyMobileOtp(sessionId: Long, otp: String?, mobile: String?, countryIso: String) =
        verify("mobile", sessionId, body("otp" to otp, "contact" to mobile, "countryISO" to countryIso))

    fun verifyEmailOtp(sessionId: Long, otp: String, email: String?) = verify("email", sessionId, body("otp" to otp, "contact" to email))

    /**
     * Each bank detail entry becomes a top-level field next to otp and contact, and a key named
     * otp or contact replaces that field.
     */
    fun verifyOtpWithBankDetails(sessionId: Long, otp: String?, email: String?, bankDetails: HashMap<String, String>?) =
        verify("bank", sessionId, body("otp" to otp, "contact" to email, *bankDetails.orEmpty().toList().toTypedArray()))

    private fun verify(kind: String, sessionId: Long, body: JsonObject) {
        // sessionId is added as a number after the fields for each kind.
        body.addProperty("sessionId", sessionId)
        load(verifyOtpResult, dataManager.verifySheetOtp(kind, body))
    }

    /**
     * A later pair with the same key replaces an earlier one.
     */
    private fun body(vararg fields: Pair<String, String?>) = JsonObject().apply { fields.forEach { addProperty(it.first, it.second) } }

    private fun <T : Any> load(result: MutableLiveData<Resource<T>>, call: Single<T>) {
        // Loading is posted with setValue before subscribing, so this must be called on the main
        // thread.
        result.value = Resource.loading()
        disposables.add(call.subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ result.value = Resource.success(it) }, { result.value = Resource.error(Resource.errorOf(it)) }))
    }

    fun generateOtpLiveData(): LiveData<Resource<GenerateOtpResponse>> = generateOtpResult

    fun verifyOtpLiveData(): LiveData<Resource<JsonObject>> = verifyOtpResult

    /**
     * Disposing the pending calls keeps results from being posted once the view model is gone.
     */
    override fun onCleared() = disposables.clear()
}
