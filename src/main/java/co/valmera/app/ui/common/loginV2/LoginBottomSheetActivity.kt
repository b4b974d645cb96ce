/*
 * Hosts OtpFragment in fast-login mode. Each verification it reports goes to an OtpLoginHandler
 * built on the activity-scoped LoginViewModel, which serves as the OTP session.
 */
package co.valmera.app.ui.common.loginV2

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity
import com.truecaller.android.sdk.TrueProfile
import core.AppGraph
import login.flow.OtpLoginHandler
import truecaller.TruecallerVerification

/** Fast login: verifies an OTP and hands the OTP and its session back to the caller. */
class LoginBottomSheetActivity : BaseActivity(), OtpFragment.OtpVerificationListener {

    private lateinit var handler: OtpLoginHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_landing)
        // Scoped to the activity, so OtpFragment, which asks a provider on the same activity, gets
        // this instance and its otpResult.
        val session = ViewModelProvider(this, AppGraph.getInstance().viewModelFactory)[LoginViewModel::class.java]
        // Only the OTP-session slot is filled; the Truecaller-session slot is null.
        handler = OtpLoginHandler(this, session, null)
        if (savedInstanceState == null)
            // commitNow attaches the fragment before onCreate returns.
            supportFragmentManager.beginTransaction().replace(R.id.loginContainer, OtpFragment.newInstance(true)).commitNow()
    }

    override fun onVerifyOtp(contactNo: String, otp: String, countryId: Int, sessionId: Long, iSCalledFromFastLogin: Boolean,
                             trueProfile: TrueProfile?, verification: TruecallerVerification?) =
        handler.onVerifyOtp(contactNo, otp, countryId, sessionId, iSCalledFromFastLogin, trueProfile, verification)
}
