/*
 * Contracts a login screen's session offers: account-role and device queries, data access and
 * event tracking, plus one verify call per sign-in route (OTP or Truecaller), each answering
 * through LiveData holding a Resource of LoginResult.
 */
package login.flow

import androidx.lifecycle.LiveData
import com.truecaller.android.sdk.TrueProfile
import data.DataManager
import resource.Resource
import truecaller.TruecallerVerification

/** What OtpLoginHandler asks of a login session, whichever way the user signs in. */
interface LoginSession {
    fun isLoggedIn(): Boolean
    fun isStudent(): Boolean
    fun isParent(): Boolean
    fun deviceInfo(): DeviceInfo
    fun dataManager(): DataManager
    fun trackEvent(eventId: String, category: String?, label: String?, value: String?, params: Map<String, Any?>?)
}

interface DeviceInfo {
    fun getDeviceId(): String
}

interface OtpLoginSession : LoginSession {
    fun verifyOtp(contactNo: String, otp: String, countryId: Int, sessionId: Long, deviceId: String,
                  isTrialClassRequest: Boolean): LiveData<Resource<LoginResult>>
}

interface TrueCallerLoginSession : LoginSession {
    /**
     * Both trueProfile and verification are nullable, and this contract does not say which must be
     * given.
     */
    fun verifyTruecallerLogin(countryId: Int, deviceId: String, trueProfile: TrueProfile?,
                              verification: TruecallerVerification?): LiveData<Resource<LoginResult>>
}
