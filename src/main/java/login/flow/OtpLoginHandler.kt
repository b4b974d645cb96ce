/*
 * Runs the verification step of OTP or Truecaller login for a host activity and acts on the
 * outcome. onVerifyOtp chooses the Truecaller path when a profile or verification is supplied and
 * the OTP path otherwise. Each path observes a LiveData of Resource<LoginResult>, shows loading
 * while it waits, and removes its observers after the first success or error. handleResult then
 * dispatches the LoginResult: authentication opens a role-specific home screen, registration opens
 * sign-up, and a message reopens the landing screen. Both sessions are nullable, but each verify
 * path force-unwraps its own session, so the caller must supply the session that matches the path
 * it triggers.
 */
package login.flow

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import androidx.lifecycle.LiveData
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.jwplayer.updatesubscriberservice.SubscriberUpdateService
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.loginV2.OtpFragment
import co.valmera.app.ui.common.signup.SignUpActivityV2
import co.valmera.app.ui.parent.home.ParentHomeActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.R
import com.truecaller.android.sdk.TrueProfile
import helpers.DeeplinkNavigator
import events.AnalyticsEvent
import resource.ApiError
import resource.ExceptionError
import resource.Resource
import resource.SilentError
import analytics.Analytics
import truecaller.TruecallerVerification
import extensions.hasText
import core.AppGraph
import helpers.ErrorLogger
import push.PushService

class OtpLoginHandler(val activity: BaseActivity, val otpFlow: OtpLoginSession?,
                      val truecallerFlow: TrueCallerLoginSession?) : OtpFragment.OtpVerificationListener {

    /**
     * Called only from onAuthenticated, after the session guard passes.
     */
    private fun startSubscriberService() {
        val intent = Intent(activity, SubscriberUpdateService::class.java)
        intent.putExtra("PARAM_TYPE", 4)
        activity.startService(intent)
    }

    /** Stores this device's push token and registers it with the backend for the signed-in user. */
    private fun registerDevice() {
        val graph = AppGraph.getInstance()
        val token = PushService.getToken(activity)
        graph.dataManager.setDeviceToken(token)
        // Runs on the io scheduler. Success is ignored and errors are only logged, so a failed
        // registration never blocks the navigation that follows in onAuthenticated.
        graph.dataManager.registerDevice(graph.dataManager.getUserId(), BasePresenter.buildDeviceParams(token, true))
            .subscribeOn(graph.schedulerProvider.io()).subscribe({}, ErrorLogger::log)
    }

    /**
     * With fast login, the OTP and session id go back to the calling activity instead of being
     * navigated on. The cast is safe-call, so a host other than LoginBottomSheetActivity gets no
     * result set but is still finished.
     */
    private fun handleVerifyResult(iSCalledFromFastLogin: Boolean, observable: LiveData<Resource<LoginResult>>,
                                   otp: String?, sessionId: Long, result: Resource<LoginResult>) {
        when (result.status) {
            ResourceStatus.SUCCESS -> {
                activity.hideLoading()
                if (iSCalledFromFastLogin) run {
                    val data = Intent()
                    data.putExtra("param_otp_token", otp)
                    data.putExtra("param_session_id", sessionId)
                    (activity as? LoginBottomSheetActivity)?.setResult(Activity.RESULT_OK, data)
                    activity.finish()
                } else {
                    handleResult(result.data)
                }
                // Detaching after a terminal state means the observer added in verifyOtp acts on
                // exactly one success or error.
                observable.removeObservers(activity)
            }
            ResourceStatus.ERROR -> {
                activity.hideLoading()
                showError(result.error)
                if (iSCalledFromFastLogin) run {
                    (activity as? LoginBottomSheetActivity)?.setResult(Activity.RESULT_CANCELED, Intent())
                    activity.finish()
                } else {
                    // An error can still carry a LoginResult in data, for example a MessageResult.
                    // A null data does nothing in handleResult.
                    handleResult(result.data)
                }
                observable.removeObservers(activity)
            }
            ResourceStatus.LOADING -> activity.showLoading()
            else -> {}
        }
    }

    /**
     * Same handling as handleVerifyResult without the fast-login branch, so every terminal result
     * goes through handleResult.
     */
    private fun handleTrueCallerResult(observable: LiveData<Resource<LoginResult>>, result: Resource<LoginResult>) {
        when (result.status) {
            ResourceStatus.SUCCESS -> {
                activity.hideLoading()
                handleResult(result.data)
                observable.removeObservers(activity)
            }
            ResourceStatus.ERROR -> {
                activity.hideLoading()
                showError(result.error)
                handleResult(result.data)
                observable.removeObservers(activity)
            }
            ResourceStatus.LOADING -> activity.showLoading()
            else -> {}
        }
    }

    /**
     * SilentError shows nothing. The other two types show a toast only when their message is
     * non-null. Any other type, or null, is ignored.
     */
    fun showError(error: Error?) {
        when (error) {
            is SilentError -> {
            }

            is ExceptionError -> {
                error.exception?.message?.let { activity.showToast(it) }
            }

            is ApiError -> {
                error.exception?.errorMessage?.let { activity.showToast(it) }
            }
        }
    }

    fun onAuthenticated(loginResult: LoginResult.Authenticated) {
        // Every session that is present must report logged in. Otherwise this method does nothing:
        // no navigation, no analytics and no finish.
        if ((otpFlow == null || otpFlow.isLoggedIn()) && (truecallerFlow == null || truecallerFlow.isLoggedIn())) {
            try {
                DeeplinkNavigator.setAccessToken(loginResult.accessToken)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            startSubscriberService()
            registerDevice()
            // When both sessions are present, the role is read from otpFlow; truecallerFlow is
            // consulted only when otpFlow is null.
            val intent: Intent = if (otpFlow == null) {
                truecallerFlow!!.run {
                    when {
                        // The order of checks matters: student wins over parent, and HomeActivity
                        // is the fallback for any other role. Only the student branch logs
                        // APP_LAUNCH.
                        isStudent() -> {
                            trackEvent(AnalyticsEvent.APP_LAUNCH.eventId, null, null, null, null)
                            Intent(activity, StudentHomeActivity::class.java)
                        }

                        isParent() -> Intent(activity, ParentHomeActivity::class.java)
                        else -> Intent(activity, HomeActivity::class.java)
                    }
                }
            } else {
                otpFlow.run {
                    when {
                        isStudent() -> {
                            trackEvent(AnalyticsEvent.APP_LAUNCH.eventId, null, null, null, null)
                            Intent(activity, StudentHomeActivity::class.java)
                        }

                        isParent() -> Intent(activity, ParentHomeActivity::class.java)
                        else -> Intent(activity, HomeActivity::class.java)
                    }
                }
            }
            // Clearing the task means Back from the home screen cannot return to the login
            // screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            // Forwards the trial-class request from the launching intent so the next screen can
            // still act on it.
            if (activity.getIntent().hasExtra("OPEN_TRIAL_CLASS_REQUEST"))
                intent.putExtra("OPEN_TRIAL_CLASS_REQUEST", activity.getIntent()
                        .getParcelableExtra("OPEN_TRIAL_CLASS_REQUEST") as Parcelable?)
            activity.startActivity(intent)
            // One map is shared by both blocks. If both sessions are set, two logged_in events are
            // sent, and the second carries the TRUECALLER source because it overwrites the same
            // key.
            val paramsMap = HashMap<String, Any>()
            otpFlow?.run {
                Analytics.identifyUser(
                    dataManager().getUserId(),
                    dataManager().getUserType(),
                    dataManager().getOrgId(),
                    activity
                )
                paramsMap["signup_source"] = AppConstants.SignupSource.DEFAULT.value
                Analytics.logEvent("logged_in", paramsMap, activity)
            }
            truecallerFlow?.run {
                Analytics.identifyUser(
                    dataManager().getUserId(),
                    dataManager().getUserType(),
                    dataManager().getOrgId(),
                    activity
                )
                paramsMap["signup_source"] = AppConstants.SignupSource.TRUECALLER.value
                Analytics.logEvent("logged_in", paramsMap, activity)
            }
            // Finishing after startActivity removes the login activity once the home screen has
            // been launched.
            activity.finish()
        }
    }

    fun openSignUp(loginResult: LoginResult.RegistrationRequired) {
        val intent = Intent(activity, SignUpActivityV2::class.java)
        // Copies each RegistrationData field into the sign-up intent under its own param_ key,
        // including the OTP token and session id, so sign-up can continue without another
        // verification.
        loginResult.registrationData.run {
            intent.putExtra("param_mobile_number_or_email", enteredMobileNumberOrEmail)
            intent.putExtra("param_login_type", logInType)
            intent.putExtra("param_details", user)
            intent.putParcelableArrayListExtra("param_country", countryResponse)
            intent.putExtra("param_country_code", countryCode)
            intent.putExtra("param_is_retry_via_call_enabled", isRetryViaCall)
            intent.putExtra("param_is_mobile_verification_required", isMobileVerificationRequired)
            intent.putExtra("param_session_id", sessionId)
            intent.putExtra("param_otp_token", otp)
            intent.putExtra("param_startedby_guest", isStartedByGuest)
            intent.putExtra("param_is_email_required", isEmailRequired)
            intent.putExtra("param_parent_login_available", isParentLogin)
            intent.putExtra("param_truecaller_profile", trueCallerProfile)
            intent.putExtra("param_sign_up_info_type", saveUserInfoType)
            intent.putExtra("param_is_secondary_visible", isSecondaryVisible)
            intent.putExtra("param_whatsapp_id", whatsappId)
        }
        if (activity.getIntent().hasExtra("OPEN_TRIAL_CLASS_REQUEST"))
            intent.putExtra(
                "OPEN_TRIAL_CLASS_REQUEST",
                activity.getIntent().getParcelableExtra("OPEN_TRIAL_CLASS_REQUEST") as Parcelable?
            )
        // The sign-up outcome comes back to the host's onActivityResult under request code 1378.
        activity.startActivityForResult(intent, 1378)
    }

    fun verifyOtp(contactNo: String, otp: String?, countryId: Int, sessionId: Long, iSCalledFromFastLogin: Boolean) {
        // A session id of 0 or a null OTP skips the request entirely and shows a generic error.
        // For example, sessionId = 0L with otp "1234" still lands in the else branch.
        if (sessionId != 0L && otp != null) {
            // Requires otpFlow to be non-null. The final argument reports whether the launching
            // intent carried a trial-class request.
            val observable = otpFlow!!.verifyOtp(
                contactNo,
                otp,
                countryId,
                sessionId,
                otpFlow.deviceInfo().getDeviceId(),
                activity.getIntent().hasExtra("OPEN_TRIAL_CLASS_REQUEST")
            )
            // The observer is bound to the activity's lifecycle, and handleVerifyResult removes it
            // after the first terminal result.
            observable.observe(activity) { result ->
                handleVerifyResult(iSCalledFromFastLogin, observable, otp, sessionId, result)
            }
        } else {
            activity.onError(ValmeraApplication.context.getString(R.string.error_occurred_please_try_again))
        }
    }

    fun verifyTrueCaller(countryId: Int, trueProfile: TrueProfile?, verification: TruecallerVerification?) {
        // Requires truecallerFlow to be non-null. Either trueProfile or verification is expected,
        // as chosen in onVerifyOtp.
        val observable = truecallerFlow!!.verifyTruecallerLogin(
            countryId,
            truecallerFlow.deviceInfo().getDeviceId(),
            trueProfile,
            verification
        )
        observable.observe(activity) { result ->
            handleTrueCallerResult(observable, result)
        }
    }

    fun openLoginLanding(loginResult: LoginResult.MessageResult) {
        val intent = Intent(activity, LoginLandingActivity::class.java)
        // NEW_TASK with CLEAR_TASK replaces the current task, so the host activity is dropped
        // without an explicit finish.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        // The snack-bar extra is added only when hasText accepts the message; a null message is
        // never put into the intent.
        if (hasText(loginResult.message))
            intent.putExtra("PARAM_SNACK_BAR", loginResult.message)
        activity.startActivity(intent)
    }

    fun handleResult(loginResult: LoginResult?) {
        // The when is exhaustive over the sealed class plus null, so adding a LoginResult subtype
        // will require a branch here.
        when (loginResult) {
            is LoginResult.Authenticated -> onAuthenticated(loginResult)
            is LoginResult.RegistrationRequired -> openSignUp(loginResult)
            is LoginResult.MessageResult -> openLoginLanding(loginResult)
            null -> {}
        }
    }

    override fun onVerifyOtp(contactNo: String, otp: String, countryId: Int, sessionId: Long,
                             iSCalledFromFastLogin: Boolean, trueProfile: TrueProfile?, verification: TruecallerVerification?) {
        activity.hideKeyboard()
        // Precedence: a Truecaller profile first, then a Truecaller verification, then OTP. Only
        // one of the two Truecaller inputs is passed on, and the other is nulled.
        if (trueProfile != null)
            verifyTrueCaller(countryId, trueProfile, null)
        else if (verification != null)
            verifyTrueCaller(countryId, null, verification)
        else
            verifyOtp(contactNo, otp, countryId, sessionId, iSCalledFromFastLogin)
    }

    companion object
}
