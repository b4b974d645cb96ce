/*
 * Implements both login-session interfaces over DataManager. generateOtp posts its state to the
 * shared otpResult. Each verify call builds a JSON body, runs the request on the io scheduler and
 * returns a new LiveData that starts at loading and ends with a LoginResult or an error. toResult
 * saves the login for LOGGED_IN, builds RegistrationData for REGISTER and passes any other status
 * on as a message. One CompositeDisposable, disposed in onCleared, holds every subscription.
 */
package co.valmera.app.ui.common.loginV2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import analytics.Analytics
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse
import co.valmera.app.data.model.login_signup_otp.LoginResponse
import co.valmera.app.utils.AppConstants
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.truecaller.android.sdk.TrueProfile
import data.DataManager
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import login.flow.DeviceInfo
import login.flow.LoginResult
import login.flow.OtpLoginSession
import login.flow.TrueCallerLoginSession
import resource.Resource
import rx.SchedulerProvider
import truecaller.TruecallerVerification

/** The login session over the backend: asks for OTPs and turns each verification's answer into a LoginResult. */
class LoginViewModel(private val dataManager: DataManager, private val schedulers: SchedulerProvider) :
    ViewModel(), OtpLoginSession, TrueCallerLoginSession {

    /**
     * Holds every request's subscription, so clearing the view model stops callbacks that would
     * arrive after its screens are gone.
     */
    private val disposables = CompositeDisposable()

    /**
     * Each generateOtp call overwrites it, so observers see only the latest request's state.
     */
    val otpResult = MutableLiveData<Resource<GenerateOtpResponse>>()

    fun generateOtp(contact: String, countryId: Int) {
        // Setting value directly requires the main thread, so generateOtp must be called from it.
        otpResult.value = Resource.loading()
        // Observed back on the ui scheduler, because setting LiveData.value off the main thread
        // throws.
        disposables.add(dataManager.generateOtp(contact, countryId)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ otpResult.value = Resource.success(it) },
                { otpResult.value = Resource.error(Resource.errorOf(it)) }))
    }

    override fun verifyOtp(contactNo: String, otp: String, countryId: Int, sessionId: Long, deviceId: String,
                           isTrialClassRequest: Boolean): LiveData<Resource<LoginResult>> {
        // sessionId is whatever the fragment kept from the generateOtp answer, which is 0 when
        // none arrived.
        val body = JsonObject()
        body.addProperty("contact", contactNo)
        body.addProperty("otp", otp)
        body.addProperty("countryId", countryId)
        body.addProperty("sessionId", sessionId)
        body.addProperty("deviceId", deviceId)
        body.addProperty("isTrialClassRequest", isTrialClassRequest)
        // Contact, OTP and session id are captured for the RegistrationData built if the backend
        // answers REGISTER; there is no Truecaller profile here.
        return login(dataManager.verifyOtp(body)) { toResult(it, contactNo, otp, sessionId, null) }
    }

    override fun verifyTruecallerLogin(countryId: Int, deviceId: String, trueProfile: TrueProfile?,
                                       verification: TruecallerVerification?): LiveData<Resource<LoginResult>> {
        val gson = Gson()
        val body = JsonObject()
        body.addProperty("countryId", countryId)
        body.addProperty("deviceId", deviceId)
        // Profile and verification are each added only when present and are serialised by Gson as
        // they are, so either or both may be absent.
        trueProfile?.let { body.add("profile", gson.toJsonTree(it)) }
        verification?.let { body.add("verification", gson.toJsonTree(it)) }
        // The contact comes from the profile first, then from the verification; if both are null,
        // it stays null.
        val contact = trueProfile?.phoneNumber ?: verification?.phoneNumber
        // Truecaller logins carry no OTP and use session id 0.
        return login(dataManager.verifyTruecaller(body)) { toResult(it, contact, null, 0L, trueProfile) }
    }

    /**
     * Each call gets its own LiveData, created already at loading, so a caller sees loading as
     * soon as it observes.
     */
    private fun login(call: Single<LoginResponse>, map: (LoginResponse) -> LoginResult): LiveData<Resource<LoginResult>> {
        val result = MutableLiveData<Resource<LoginResult>>(Resource.loading())
        disposables.add(call.subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ result.value = Resource.success(map(it)) },
                { result.value = Resource.error(Resource.errorOf(it)) }))
        // Returned before the request finishes; success or error is set later on the ui scheduler.
        return result
    }

    /**
     * Runs inside the success callback, so saving happens on the ui scheduler. Any status other
     * than LOGGED_IN or REGISTER, including an unknown one, becomes a MessageResult.
     */
    private fun toResult(response: LoginResponse, contact: String?, otp: String?, sessionId: Long,
                         profile: TrueProfile?): LoginResult = when (response.status) {
        LoginResponse.LOGGED_IN -> {
            // Saved before the result is posted, so whatever reacts to Authenticated finds the
            // login already stored.
            dataManager.saveLogin(response)
            LoginResult.Authenticated(response.accessToken)
        }
        // The login type is Truecaller only when a profile is present, and mobile verification is
        // required only without one. A Truecaller login that carries only a verification therefore
        // gets LOGIN_TYPE_OTP.
        LoginResponse.REGISTER -> LoginResult.RegistrationRequired(RegistrationData(
            contact, if (profile != null) LOGIN_TYPE_TRUECALLER else LOGIN_TYPE_OTP, response.user,
            response.countries, response.countryCode, false, profile == null, sessionId, otp, false,
            response.isEmailRequired, response.isParentLoginAvailable, profile, 0, false, null))
        else -> LoginResult.MessageResult(response.message)
    }

    override fun isLoggedIn() = dataManager.isLoggedIn()

    override fun isStudent() = dataManager.getUserType() == AppConstants.UserType.STUDENT.value

    override fun isParent() = dataManager.getUserType() == AppConstants.UserType.PARENT.value

    /**
     * Builds a new DeviceInfo on each call; the id is read from DataManager when asked for, not
     * when the object is built.
     */
    override fun deviceInfo() = object : DeviceInfo {
        override fun getDeviceId() = dataManager.getDeviceId()
    }

    override fun dataManager() = dataManager

    override fun trackEvent(eventId: String, category: String?, label: String?, value: String?, params: Map<String, Any?>?) {
        // Only the event id and params reach analytics; category, label and value are not passed.
        Analytics.logEvent(eventId, params, ValmeraApplication.context)
    }

    override fun onCleared() {
        // Disposing cancels requests still in flight, so their LiveData stay at loading.
        disposables.dispose()
    }

    /**
     * The values stored in RegistrationData.logInType.
     */
    companion object {
        const val LOGIN_TYPE_OTP = 1
        const val LOGIN_TYPE_TRUECALLER = 2
    }
}
