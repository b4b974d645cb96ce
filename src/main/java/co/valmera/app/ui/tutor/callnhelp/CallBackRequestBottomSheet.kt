/*
 * Shows a callback request sheet: it loads tutor mobile numbers into a spinner, sends a callback
 * request, and then shows the server's confirmation. When the view is created it asks the view
 * model for the tutor list and observes two results. The tutor-list result refills
 * viewModel.tutorsList and rebuilds the spinner. The callback result swaps the request panel for a
 * confirmation panel. The call button's current label decides what a click does, and the list of
 * numbers lives in the view model so that the adapter and the selection handler index the same
 * data.
 */
package co.valmera.app.ui.tutor.callnhelp

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import co.valmera.app.R
import co.valmera.app.data.model.callnhelp.CallbackRequestData
import co.valmera.app.data.model.callnhelp.PremiumTutorsList
import co.valmera.app.ui.base.BaseBottomSheetDialogFragment
import co.valmera.app.ui.base.ResourceStatus
import com.bumptech.glide.Glide
import databinding.BottomSheetCallbackRequestBinding
import extensions.gone
import extensions.hide
import extensions.isNotNullOrEmpty
import extensions.show
import resource.Resource
import resource.ResourceError
import viewmodel.CallbackRequestViewModel

class CallBackRequestBottomSheet : BaseBottomSheetDialogFragment() {

    private lateinit var binding: BottomSheetCallbackRequestBinding
    private val viewModel by viewModels<CallbackRequestViewModel> { getViewModelFactory() }
    /**
     * Searched for in the confirmation sub-heading as "+" followed by this value; it starts empty.
     */
    private var countryCode: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect if called before the dialog is created, which is why it runs
        // in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BottomSheetCallbackRequestBinding.inflate(inflater, container, false)
        // Injection runs here, before onViewCreated first reads the lazily created viewModel.
        getFragmentComponent().inject(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        // The fetch starts before the observers are attached; an observed LiveData hands its
        // latest value to a new observer, so an early result is not lost.
        viewModel.fetchTutorsList()
        val emoji = emojiFromCodePoint(0x1f64f)
        // Set emoji in TextView
        binding.tvNamaste.text = "${getString(R.string.namaste_teacher)} $emoji"
        val text = getString(R.string.call_service_timings)
        val timingsText = SpannableString(text)
        // Offsets 48 to 61 are fixed positions in the string resource, so every translation must
        // be at least 61 characters long or setSpan throws; text later inserted at the end would
        // also take the style.
        timingsText.setSpan(ForegroundColorSpan(Color.BLACK), 48, 61, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        timingsText.setSpan(StyleSpan(Typeface.BOLD), 48, 61, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        binding.tvServiceTimings.text = timingsText
        setupListeners()
    }

    /**
     * For code points above 0xFFFF, toChars returns a surrogate pair, so the resulting string has
     * two chars.
     */
    fun emojiFromCodePoint(codePoint: Int): String {
        return String(Character.toChars(codePoint))
    }

    private fun setupListeners() {
        binding.btnCallMe.setOnClickListener {
            handleCallButtonClick(it)
        }

        // Observe ViewModel state changes
        viewModel.callbackRequestResult.observe(this) { state ->
            handleCallbackRequestState(state)
        }

        viewModel.tutorsListResult.observe(this) { state ->
            handleTutorsListState(state)
        }
    }

    private fun handleCallButtonClick(view: View) {
        // The label works as the sheet's state: showCallbackResponse relabels the button after
        // success, so a second click closes the sheet instead of sending another request.
        if (binding.btnCallMe.text == getString(R.string.call_me_now)) {
            viewModel.requestCallback()
        } else {
            dismiss()
        }
    }

    private fun setupTutorSpinner() {
        binding.tvTutorNumber.setOnClickListener { view ->
            openTutorSpinner(view)
        }
        // The adapter keeps the list instance it was given; because handleTutorsListState can
        // replace viewModel.tutorsList with a new list, the spinner is rebuilt by calling this
        // method again.
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, viewModel.tutorsList)
        binding.spinnerTutors.adapter = adapter
        if (viewModel.tutorsList.isNotEmpty()) {
            binding.tvTutorNumber.text = viewModel.tutorsList[0]
        }

        binding.spinnerTutors.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position indexes the same list the adapter was built from, and the chosen number
                // is passed to the view model.
                binding.tvTutorNumber.text = viewModel.tutorsList[position]
                val selectedMobile = viewModel.tutorsList[position]
                viewModel.selectTutor(selectedMobile)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    private fun openTutorSpinner(view: View) {
        // The text view acts as the visible face of the spinner; clicking it opens the spinner's
        // dropdown.
        binding.spinnerTutors.performClick()
    }

    private fun handleCallbackRequestState(state: Resource<CallbackRequestData>) {
        when (state.status) {
            ResourceStatus.LOADING -> {
                showProgress()
            }
            ResourceStatus.SUCCESS -> {
                hideProgress()
                showCallbackResponse(state.data)
            }
            ResourceStatus.ERROR -> {
                hideProgress()
                // If the error is not a ResourceError or has no exception, the progress is hidden
                // and nothing is shown.
                val errorData = (state.error as? ResourceError<*>)?.exception ?: return

                // Check if it's a 401 retryable error
                if (errorData.code == 401 && errorData.isRetryable) {
                    // A retryable 401 repeats the request by its key and shows no toast.
                    viewModel.retryApi("CALLBACK_REQUEST_API")
                    return
                }

                val message = if (errorData.errorMessage.isEmpty()) {
                    getString(R.string.some_error_occurred)
                } else errorData.errorMessage

                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
            }
            else -> {}
        }
    }

    private fun handleTutorsListState(state: Resource<PremiumTutorsList>) {
        when (state.status) {
            ResourceStatus.LOADING -> {
                showProgress()
            }
            ResourceStatus.SUCCESS -> {
                hideProgress()
                val data = state.data
                if (data != null) {
                    val premiumTutors = data.tutorsList
                    if (premiumTutors != null) {
                        // A fresh list replaces the old one only when the response has a tutor
                        // list; otherwise the earlier entries stay, and the spinner is still set
                        // up below.
                        viewModel.tutorsList = ArrayList()
                        for (model in premiumTutors) {
                            viewModel.tutorsList.add(model.mobile)
                        }
                    }
                }
                setupTutorSpinner()
            }
            ResourceStatus.ERROR -> {
                // Use fallback mobile number when API fails
                if (viewModel.tutorsList.isEmpty()) {
                    val dataManager = viewModel.dataManager
                    if (dataManager.userMobile.isNotNullOrEmpty()) {
                        var fallbackNumber = viewModel.fallbackTutorMobile(dataManager.userMobile)
                        if (fallbackNumber != null) {
                            viewModel.tutorsList.add(fallbackNumber)
                            setupTutorSpinner()
                        }
                    }
                }
                hideProgress()
            }
            else -> {}
        }
    }

    private fun showCallbackResponse(data: CallbackRequestData?) {
        hide(binding.clCallMe)
        show(binding.clOkay)
        binding.btnCallMe.text = getString(R.string.success_okay)

        // Each optional field either fills its view or, when null, sets that view to gone; if data
        // itself is null, all three views are hidden.
        data?.headingText?.let {
            binding.tvReceivedHeader.text = it
        } ?: gone(binding.tvReceivedHeader)

        data?.messageIcon?.let {
            Glide.with(this).load(it).into(binding.ivCall)
        } ?: gone(binding.ivCall)

        data?.subHeadingText?.let { subHeading ->
            val substringToBold = "+$countryCode"
            val startIndex = subHeading.indexOf(substringToBold)
            // Bolds 14 characters starting at the match; for example, with the match at index 8,
            // characters 8 through 21 are styled. If the sub-heading ends before index 22 or has
            // no match, it is shown plain.
            if (startIndex != -1 && subHeading.length >= startIndex + 14) {
                val endIndex = startIndex + 14
                val styledSubHeading = SpannableString(subHeading)
                styledSubHeading.setSpan(ForegroundColorSpan(Color.BLACK), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                styledSubHeading.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                binding.tvReceivedMsgSubHeader.text = styledSubHeading
            } else {
                binding.tvReceivedMsgSubHeader.text = subHeading
            }
        } ?: gone(binding.tvReceivedMsgSubHeader)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Creates the sheet with no arguments, since it reads everything it needs from its view
         * model.
         */
        fun create(): CallBackRequestBottomSheet {
            return CallBackRequestBottomSheet()
        }
    }
}
