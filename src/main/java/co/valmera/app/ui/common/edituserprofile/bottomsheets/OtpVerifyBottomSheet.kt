/*
 * Asks the user for a one-time code sent to a mobile number, or to the email when no number is
 * given, and tells a callback when the code is accepted. When the view is created, it requests a
 * code through the view model and observes both the generate and verify results; a text watcher
 * enables the verify button once enough characters are typed. A successful generate stores the
 * session id and starts a countdown that ticks once a second on the main looper; when the
 * countdown ends, the resend link appears. Verification goes by mobile, by bank details or by
 * email, and success dismisses the sheet before calling the matching callback method. onStop
 * cancels the pending tick and onStart resumes the countdown.
 */
package co.valmera.app.ui.common.edituserprofile.bottomsheets

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import verification.OtpVerifyViewModel

import extensions.isGreaterThan
import extensions.isNotNullAndNotEmpty
import extensions.setViewEnabled
import extensions.toVisibility

import co.valmera.app.R
import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse
import co.valmera.app.ui.base.BaseBottomSheetDialogFragmentNew
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.utils.AppConstants

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import databinding.BottomSheetOtpVerifyBinding

import helpers.AppSignatureHelper
import helpers.ClipboardUtils
import helpers.NetworkUtils

import resource.ApiError
import resource.Resource
import core.AppGraph
import core.ViewModelFactory

import callbacks.OtpVerifyCallback

/**
 * The framework re-creates the sheet with the defaults: onCreate restores the contact, source and
 * extra params it saved, and onAttach makes the new host the callback.
 */
class OtpVerifyBottomSheet(
    private var vmFactory: ViewModelFactory = AppGraph.getInstance().viewModelFactory,
    private var email: String? = null,
    private var bottomSheetCallback: OtpVerifyCallback? = null,
    private var source: String? = null,
    private var mobileNumber: String? = null,
    private var extraParams: HashMap<String, String>? = null,
) : BaseBottomSheetDialogFragmentNew() {

    private val initialStatus = AppConstants.YesNo.NO.value
    /**
     * Seconds left before resend is offered. scheduleCountdown lowers it before each post, so a
     * reset to 46 shows 45 down to 1, and the tick after that shows the resend link.
     */
    private var retryCountdown = 46
    /**
     * Comes from the latest successful generate response and is sent with every verify call; it
     * stays 0 until such a response arrives.
     */
    private var sessionId: Long = 0
    /**
     * Goes up each time the countdown runs out, and populateViews sets it back to zero.
     */
    private var resendAttempts: Int = 0
    /**
     * Holds the single posted tick, so it can be removed before another is posted or when the
     * sheet stops; this keeps more than one countdown chain from running.
     */
    private var pendingTask: Runnable? = null
    /**
     * Created on the main looper the first time a tick is scheduled, then reused.
     */
    private var handler: Handler? = null
    /**
     * Set in onStop so that onStart restarts the countdown that onStop cancelled.
     */
    private var resumeResendPending = false
    private lateinit var viewModel: OtpVerifyViewModel
    private lateinit var binding: BottomSheetOtpVerifyBinding

    companion object {
    }

    /**
     * A callback passed to the constructor takes priority; otherwise the host context is used if
     * it implements OtpVerifyCallback, and the callback stays null if it does not.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (bottomSheetCallback == null) bottomSheetCallback = context as? OtpVerifyCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyleSheet)
        savedInstanceState?.let {
            email = it.getString("email")
            source = it.getString("source")
            mobileNumber = it.getString("mobileNumber")
            // Bundle returns a plain Serializable, so the cast to the typed map cannot be checked.
            @Suppress("UNCHECKED_CAST")
            extraParams = it.getSerializable("extraParams") as HashMap<String, String>?
        }
    }

    /**
     * Only the contact, source and extra params are saved; the factory comes back from the default
     * value and the callback from onAttach.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("email", email)
        outState.putString("source", source)
        outState.putString("mobileNumber", mobileNumber)
        outState.putSerializable("extraParams", extraParams)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // The sheet cannot be dismissed by cancel or an outside touch, so it closes only through
        // dismissSheet or a successful verify.
        dialog.setCancelable(false)
        // Consumes the back key and sends it through dismissSheet, so the keyboard is hidden
        // before the sheet closes.
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissSheet()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        dialog.setCanceledOnTouchOutside(false)
        val bottomSheet = dialog.behavior
        // Opens fully expanded so the input and buttons are visible without dragging.
        bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }

    /**
     * The app hash is set before generateOtp so the request can use it. The observers are attached
     * after the request, and LiveData still delivers the latest value once the view is active.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BottomSheetOtpVerifyBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this, vmFactory)[OtpVerifyViewModel::class.java]

        viewModel.setAppHash(getSmsHash())

        // A non-empty mobile number takes priority over email, and the same rule picks the wording
        // and the verify path.
        val recipientMobileOrEmail = if (mobileNumber.isNotNullAndNotEmpty()) mobileNumber else email
        val currentOrg = viewModel.getOrgDetails()
        val eventType = AppConstants.OtpEvent.LOGIN_EVENT.eventType
        val mobileCountry = viewModel.getCountryDetails()
        // Holds the country's ISO value, or an empty string when no country details exist.
        val phoneDialCode = mobileCountry?.countryISO ?: ""

        viewModel.generateOtp(recipientMobileOrEmail, currentOrg?.orgId, eventType, phoneDialCode, mobileNumber.isNotNullAndNotEmpty(), source)

        observeViewModel()

        setupClickListeners()
        populateViews()

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun setupClickListeners() {
        binding.tvResendOtp.setOnClickListener {
            onResendClick(it)
        }

        binding.etEnterOtp.setOnClickListener {
            focusView(it)
        }

        binding.llVerifyOtp.setOnClickListener {
            onVerifyClick(it)
        }

        binding.ivClose.setOnClickListener {
            onCloseClick(it)
        }
    }

    private fun populateViews() {
        binding.tvTitle.text = if (mobileNumber.isNotNullAndNotEmpty().not()) getString(R.string.verify_your_email_address) else getString(R.string.verify_your_identity)
        binding.tvOtpSentInfo.text = if (mobileNumber.isNotNullAndNotEmpty()) {
            // Example: "9876543210" becomes "98******10", because indices 2 to 7 are replaced with
            // six stars. Numbers of 9 characters or fewer get a validity prompt instead.
            if (mobileNumber?.length.isGreaterThan(9)) {
                // Only the first two and the last digits of the number are shown
                getString(
                    R.string.enter_a_otp_sent_to_mobile_number_for_verification,
                    mobileNumber?.replaceRange(2, 8, "******")
                )
            } else {
                getString(R.string.enter_valid_mobile_numer)
            }
        } else {
            getString(R.string.please_enter_a_otp_to_updated_emailaddress_for_verification, email)
        }
        binding.etEnterOtp.requestFocus()

        // Starting from an empty field with the button disabled means verify cannot run until the
        // watcher sees input.
        binding.etEnterOtp.setText("")
        resendAttempts = 0
        setViewEnabled(binding.llVerifyOtp, false)

        binding.llVerifyOtp.setButtonState(
            false,
            getString(R.string.verify_otp),
            R.drawable.ic_lock_new
        )

        // The watcher is removed before it is added, so calling populateViews again does not stack
        // duplicate watchers.
        binding.etEnterOtp.removeTextChangedListener(textWatcher)
        binding.etEnterOtp.addTextChangedListener(textWatcher)
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            onOtpTextChanged()
        }
    }

    private fun focusView(v: View) {
        v.requestFocus()
    }

    private fun onOtpTextChanged() {
        updateVerifyButton()
    }

    /**
     * Empty input is ignored. The mobile path sends the country ISO; otherwise a non-empty IFSC
     * entry in extraParams selects bank-detail verification over plain email. Exceptions on the
     * email path are only printed.
     */
    private fun onVerifyClick(view: View) {
        if ((binding.etEnterOtp.text?.length ?: 0) == 0) return
        if (mobileNumber.isNotNullAndNotEmpty()) {
            viewModel.verifyMobileOtp(sessionId, binding.etEnterOtp.text?.toString(), mobileNumber, viewModel.getCountryDetails()?.countryISO ?: "")
        } else {
            try {
                if (extraParams?.get(AppConstants.BankDetailKey.IFSC_CODE.value).isNotNullAndNotEmpty()) {
                    viewModel.verifyOtpWithBankDetails(sessionId, binding.etEnterOtp.text?.toString(), email, extraParams)
                } else {
                    viewModel.verifyEmailOtp(sessionId, binding.etEnterOtp.text.toString(), email)
                }
            } catch (err: Exception) {
                err.printStackTrace()
            }
        }
    }

    /**
     * The keyboard is hidden first because it needs the view's window token, which goes away after
     * dismissal.
     */
    private fun dismissSheet() {
        hideKeyboard()
        dismiss()
    }

    private fun onCloseClick(view: View) {
        dismissSheet()
    }

    /**
     * Any inline error is cleared before a new code is requested.
     */
    private fun onResendClick(view: View) {
        clearErrorState()
        sendOtp()
    }

    private fun sendOtp() {
        // The resend link is hidden right away so it cannot be tapped again while the request is
        // made.
        binding.tvResendOtp.visibility = View.GONE
        val identifier = if (mobileNumber.isNotNullAndNotEmpty()) {
            mobileNumber
        } else {
            email
        }
        val currentOrg = viewModel.getOrgDetails()
        val eventType = AppConstants.OtpEvent.LOGIN_EVENT.eventType
        val mobileCountry = viewModel.getCountryDetails()
        val phoneDialCode = mobileCountry?.countryISO ?: ""
        viewModel.resendOtp(identifier, currentOrg?.orgId, eventType, phoneDialCode, mobileNumber.isNotNullAndNotEmpty(), source)
    }

    /**
     * LOADING shows an offline toast when there is no network, and otherwise passes false to
     * setResendLoading and shows a sending toast. SUCCESS saves the session id and restarts the
     * countdown from 46.
     */
    private fun onGenerateOtpState(response: Resource<GenerateOtpResponse>) {
        when (response.status) {
            ResourceStatus.LOADING -> {
                if (NetworkUtils.isNetworkAvailable(requireContext()).not()) {
                    showToast(getString(R.string.no_internet_error))
                } else {
                    setResendLoading(false)
                    showToast(getString(R.string.lbl_otp_generate_msg))
                }
            }
            ResourceStatus.ERROR -> {
                showError(response.error?.message)
            }

            ResourceStatus.SUCCESS -> {
                response.data?.let { sessionId = it.sessionId }
                resetCountdown(false)
                scheduleCountdown(false)
            }

            else -> {}
        }
    }

    private fun tickCountdown(viaCall: Boolean) {

        // A detached or hidden sheet stops the chain, because no further tick is posted.
        if (!isAdded || !isVisible) return

        // When the countdown is exhausted, the timer is hidden, the resend link is shown and the
        // chain ends.
        if (retryCountdown <= 0) {
            resendAttempts++
            setResendLoading(true)
            return
        }

        binding.tvResendTimer.visibility = View.VISIBLE
        binding.tvResendTimer.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.gray100
            )
        )

        binding.tvResendTimer.text = if (viaCall) {
            getString(R.string.retry_via_call_in_seconds, retryCountdown.toString())
        } else {
            getString(R.string.resend_code_in, retryCountdown.toString())
        }

        scheduleCountdown(viaCall)
    }

    /**
     * The count is lowered before posting, and any earlier tick is removed first, so only one tick
     * is ever pending.
     */
    private fun scheduleCountdown(viaCall: Boolean) {
        retryCountdown--
        val task = Runnable { tickCountdown(viaCall) }
        pendingTask?.let { handler?.removeCallbacks(it) }
        pendingTask = task
        handler = handler ?: Handler(Looper.getMainLooper())
        handler?.postDelayed(task, 1000)
    }

    /**
     * LOADING shows the loader and every other state hides it. A 406 closes the sheet and shows
     * the message, a 400 marks the field with a red outline and inline error, and other codes only
     * show the message. Errors that are not ApiError, or that have no error response, only hide
     * the loader.
     */
    private fun onVerifyOtpState(response: Resource<*>) {
        when (response.status) {
            ResourceStatus.LOADING -> {
                showLoading()
            }

            ResourceStatus.ERROR -> {
                hideLoading()
                if (response.error is ApiError && response.error.errorResponse != null) {
                    when (response.error.errorResponse?.statusCode) {
                        406 -> {
                            dismissSheet()
                            showError(response.error.errorResponse?.errorMessage)
                        }

                        400 -> {
                            binding.tvErrorInfo.visibility = View.VISIBLE
                            binding.etEnterOtp.background = ClipboardUtils.getDrawable(
                                R.drawable.shape_rectangle_red_outline,
                                context
                            )
                        }

                        else -> {

                            showError(response.error.errorResponse?.errorMessage)
                        }
                    }
                }
            }

            ResourceStatus.SUCCESS -> {
                hideLoading()
                // The sheet is dismissed before the callback runs, in both branches.
                if (mobileNumber.isNotNullAndNotEmpty()) {
                    dismissSheet()
                    bottomSheetCallback?.onMobileVerified()
                } else {
                    dismissSheet()
                    bottomSheetCallback?.onEmailVerified()
                }
            }

            else -> {}
        }
    }

    /**
     * Observers are tied to the view lifecycle, so they stop when the view is destroyed while the
     * fragment lives on.
     */
    private fun observeViewModel() {
        viewModel.generateOtpLiveData().observe(viewLifecycleOwner) {
            onGenerateOtpState(it)
        }
        viewModel.verifyOtpLiveData().observe(viewLifecycleOwner) {
            onVerifyOtpState(it)
        }
    }

    /**
     * Enabled only from four characters up: "123" keeps the button disabled and "1234" enables it.
     * Each edit also clears any inline error.
     */
    private fun updateVerifyButton() {
        setViewEnabled(
            binding.llVerifyOtp, (binding.etEnterOtp.text?.length
                ?: 0) > 0 && (binding.etEnterOtp.text?.length ?: 0) >= 4
        )
        clearErrorState()
    }

    private fun resetCountdown(viaCall: Boolean) {
        // A call retry waits 16 seconds and a resend waits 46.
        retryCountdown = if (viaCall) 16 else 46
    }

    private fun getSmsHash(): String {
        val appSignatureHelper = AppSignatureHelper(requireContext())
        val signatures = appSignatureHelper.getAppSignatures()
        // first() throws if the helper returns no signatures.
        return signatures.first()
    }

    private fun setResendLoading(loading: Boolean) {
        // Loading hides the timer; the resend link's visibility follows the flag through
        // toVisibility.
        if (loading) binding.tvResendTimer.visibility = View.GONE
        binding.tvResendOtp.visibility = loading.toVisibility()
    }

    private fun hideKeyboard() {
        // Skipped when there is no view, because the binding's window token is needed.
        if (view != null) {
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.clOtpContainer.windowToken, 0)
        }
    }

    private fun clearErrorState() {
        // Resets only while the error is shown and the field has text, which puts back the grey
        // outline.
        if (binding.tvErrorInfo.visibility == View.VISIBLE && (binding.etEnterOtp.text?.length ?: 0) > 0) {
            binding.tvErrorInfo.visibility = View.GONE
            binding.etEnterOtp.background = ClipboardUtils.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r6, context)
        }
    }

    override fun onStop() {
        super.onStop()
        pendingTask?.let { task -> handler?.removeCallbacks(task) }
        // The flag is set even if no countdown was running. Example: a stop before any generate
        // success makes onStart count down from 45.
        resumeResendPending = true
    }

    override fun onStart() {
        super.onStart()
        // The flag is cleared before scheduling, so one stop leads to one resumed chain.
        if (resumeResendPending) {
            resumeResendPending = false
            scheduleCountdown(false)
        }
    }

}
