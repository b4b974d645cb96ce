/*
 * Reads the contact and OTP from the layout and asks the shared LoginViewModel for an OTP, keeping
 * the session id from its answer. On verify it passes the contact, OTP, fixed country id and that
 * session id to the host activity. Truecaller callbacks take the same route with an empty OTP and
 * session 0. Injection must happen before the view model lookup, since the factory comes from it.
 */
package co.valmera.app.ui.common.loginV2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.R
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.ResourceStatus
import com.truecaller.android.sdk.TrueProfile
import resource.ApiError
import truecaller.TruecallerVerification

/**
 * Contact field, "get OTP", OTP field, "verify". The host activity is the OtpVerificationListener;
 * a Truecaller profile or verification delivered by Truecaller's SDK goes the same way.
 */
class OtpFragment : BaseFragment() {

    interface OtpVerificationListener {
        fun onVerifyOtp(contactNo: String, otp: String, countryId: Int, sessionId: Long, iSCalledFromFastLogin: Boolean,
                        trueProfile: TrueProfile?, verification: TruecallerVerification?)
    }

    /**
     * Stays 0 until an OTP request succeeds, so a verify tapped before then sends 0. After
     * recreation, the observer receives otpResult's last value again and restores it.
     */
    private var sessionId = 0L
    private lateinit var viewModel: LoginViewModel

    /**
     * The cast throws if the host activity does not implement OtpVerificationListener; both login
     * activities implement it.
     */
    private val listener get() = requireActivity() as OtpVerificationListener
    /**
     * False when there are no arguments, as with an instance not built by newInstance.
     */
    private val isFastLogin get() = arguments?.getBoolean(ARG_FAST_LOGIN) == true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_otp, container, false)

    override fun setupViews(view: View) {
        // Must run first, because it supplies the viewModelFactory used on the next line.
        getFragmentComponent().inject(this)
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)[LoginViewModel::class.java]
        val contact = view.findViewById<EditText>(R.id.etContact)
        val otp = view.findViewById<EditText>(R.id.etOtp)
        val status = view.findViewById<TextView>(R.id.tvOtpStatus)
        // Tied to the view's lifecycle, so a recreated view does not add a second live observer.
        viewModel.otpResult.observe(viewLifecycleOwner) {
            when (it.status) {
                ResourceStatus.SUCCESS -> {
                    // A success without data leaves the session id at 0.
                    sessionId = it.data?.sessionId ?: 0L
                    // Uses the field's current text, which may have changed since the request was
                    // sent.
                    status.text = getString(R.string.otp_sent_to, contact.text.toString())
                }
                // Uses the backend's message from an ApiError when there is one, otherwise the
                // error's own message, which may be null.
                ResourceStatus.ERROR -> showToast((it.error as? ApiError)?.exception?.errorMessage ?: it.error?.message)
                else -> {}
            }
        }
        view.findViewById<Button>(R.id.btnGetOtp).setOnClickListener {
            viewModel.generateOtp(contact.text.toString().trim(), COUNTRY_ID)
        }
        view.findViewById<Button>(R.id.btnVerify).setOnClickListener {
            // No Truecaller data is passed here, so LoginLandingActivity routes this to its OTP
            // handler.
            listener.onVerifyOtp(contact.text.toString().trim(), otp.text.toString().trim(), COUNTRY_ID, sessionId,
                isFastLogin, null, null)
        }
    }

    /** Truecaller's SDK shares the user's verified profile. */
    fun onSuccessProfileShared(profile: TrueProfile) {
        // A profile without a phone number sends an empty contact.
        listener.onVerifyOtp(profile.phoneNumber ?: "", "", COUNTRY_ID, 0L, isFastLogin, profile, null)
    }

    /** Truecaller's SDK verified a number of a user without the Truecaller app. */
    fun onVerificationComplete(verification: TruecallerVerification) {
        // Only the verification is sent, which LoginLandingActivity still routes to its Truecaller
        // handler.
        listener.onVerifyOtp(verification.phoneNumber, "", COUNTRY_ID, 0L, isFastLogin, null, verification)
    }

    companion object {
        const val COUNTRY_ID = 1
        private const val ARG_FAST_LOGIN = "fast_login"

        /**
         * Use this rather than the constructor, so the fast-login flag sits in the arguments,
         * which survive recreation.
         */
        fun newInstance(fastLogin: Boolean) = OtpFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_FAST_LOGIN, fastLogin) }
        }
    }
}
