/*
 * Hosts OtpFragment for normal login and builds two OtpLoginHandlers on one activity-scoped
 * LoginViewModel, one using it as the OTP session and one as the Truecaller session. Each
 * verification is routed by whether Truecaller data came with it. An optional snackbar message
 * from the intent is shown on start.
 */
package co.valmera.app.ui.common.loginV2

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity
import com.google.android.material.snackbar.Snackbar
import com.truecaller.android.sdk.TrueProfile
import core.AppGraph
import login.flow.OtpLoginHandler
import truecaller.TruecallerVerification

/** The app's start: OTP login (or Truecaller's), routed by OtpLoginHandler. */
class LoginLandingActivity : BaseActivity(), OtpFragment.OtpVerificationListener {

    private lateinit var otpHandler: OtpLoginHandler
    private lateinit var truecallerHandler: OtpLoginHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_landing)
        val session = ViewModelProvider(this, AppGraph.getInstance().viewModelFactory)[LoginViewModel::class.java]
        otpHandler = OtpLoginHandler(this, session, null)
        truecallerHandler = OtpLoginHandler(this, null, session)
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().replace(R.id.loginContainer, OtpFragment.newInstance(false)).commitNow()
        // The intent keeps the extra, so this also shows again after each recreation, such as a
        // rotation.
        intent.getStringExtra("PARAM_SNACK_BAR")?.let {
            Snackbar.make(findViewById(R.id.loginContainer), it, Snackbar.LENGTH_LONG).show()
        }
    }

    override fun onVerifyOtp(contactNo: String, otp: String, countryId: Int, sessionId: Long, iSCalledFromFastLogin: Boolean,
                             trueProfile: TrueProfile?, verification: TruecallerVerification?) {
        // A profile or verification from Truecaller's SDK goes to the Truecaller handler; a plain
        // OTP entry, with both null, goes to the OTP one.
        val handler = if (trueProfile != null || verification != null) truecallerHandler else otpHandler
        handler.onVerifyOtp(contactNo, otp, countryId, sessionId, iSCalledFromFastLogin, trueProfile, verification)
    }
}
