package co.valmera.app.ui.common.loginV2

import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.login_signup_otp.Country
import com.truecaller.android.sdk.TrueProfile

/** What the sign-up screen needs to register a contact that has no account yet. */
class RegistrationData(
    val enteredMobileNumberOrEmail: String?,
    val logInType: Int,
    val user: UserBaseModel?,
    val countryResponse: ArrayList<Country>?,
    val countryCode: String?,
    val isRetryViaCall: Boolean,
    val isMobileVerificationRequired: Boolean,
    val sessionId: Long,
    val otp: String?,
    val isStartedByGuest: Boolean,
    val isEmailRequired: Boolean,
    val isParentLogin: Boolean,
    val trueCallerProfile: TrueProfile?,
    val saveUserInfoType: Int,
    val isSecondaryVisible: Boolean,
    val whatsappId: String?
)
