/*
 * Shows a trial course's details and a dismissible offer panel within a live session screen,
 * driven by a LiveSessionViewModel shared at activity scope. onCreate gets the view model,
 * onCreateView inflates the binding and wires the close and details buttons, and onViewCreated
 * starts two observers tied to the view lifecycle. Course data from courseDetailsLiveData fills
 * texts and images, and offer visibility updates restyle the frame. Button clicks only write to
 * the view model, which routes the changes back through those observers or to other listeners.
 */
package co.valmera.app.ui.antmedia.ui.session.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import extensions.gone
import co.valmera.app.R
import co.valmera.app.data.model.liveClasses.LiveSessionCourseDetails
import com.bumptech.glide.Glide
import databinding.FragmentTrialCourseLiveClassBinding
import viewmodel.LiveSessionViewModel

class TrialCourseLiveClassFragment : Fragment() {

    /**
     * Holds the inflated views from onCreateView until onDestroyView sets it back to null.
     */
    var _binding: FragmentTrialCourseLiveClassBinding? = null

    /**
     * Comes from the activity's ViewModelProvider, so fragments of the same activity get the same
     * instance and share its state.
     */
    lateinit var mLiveSessionViewModel: LiveSessionViewModel

    /**
     * Throws if read before onCreateView assigns _binding or after onDestroyView clears it.
     */
    val binding: FragmentTrialCourseLiveClassBinding
        get() = _binding!!

    // While the flag is set the close button and decorations are hidden and the frame turns plain white
    private fun applyOfferVisibility(offerVisible: Boolean) {
        if (isAdded) {
            // While the session is live, nothing is changed and the layout keeps its current look.
            if (!mLiveSessionViewModel.isLive) {
                if (offerVisible) {
                    binding.closeButton.visibility = View.GONE
                    binding.dividerView.visibility = View.GONE
                    binding.bottomView.visibility = View.GONE
                    // The else branch puts the rounded drawable back but sets no colour of its
                    // own.
                    binding.contentLayout.setBackgroundResource(0)
                    binding.contentLayout.setBackgroundColor(resources.getColor(R.color.white))
                } else {
                    binding.closeButton.visibility = View.VISIBLE
                    binding.dividerView.visibility = View.VISIBLE
                    binding.bottomView.visibility = View.VISIBLE
                    binding.contentLayout.setBackgroundResource(R.drawable.less_rounded_corners)
                }
            }
        }
    }

    private fun bindCourseDetails(courseDetails: LiveSessionCourseDetails) {
        // The course is stored first, and every field below is read back from liveCourseDetails
        // rather than from courseDetails. Each read is null-safe, so a missing section leaves its
        // text empty instead of throwing.
        mLiveSessionViewModel.setCourse(courseDetails.data.course)
        binding.courseName.text = mLiveSessionViewModel.liveCourseDetails?.details?.name
        binding.courseDescription.text = mLiveSessionViewModel.liveCourseDetails?.details?.description

        Glide.with(this)
            .load(mLiveSessionViewModel.liveCourseDetails?.details?.imageUrl)
            .placeholder(R.drawable.ic_default_placeholder_course)
            .into(binding.courseImage)

        // Unlike the course and resource images, the duration icon has no placeholder.
        Glide.with(this)
            .load(mLiveSessionViewModel.liveCourseDetails?.durationText?.iconUrl)
            .into(binding.durationIcon)
        binding.durationHeading.text = mLiveSessionViewModel.liveCourseDetails?.durationText?.heading
        binding.durationSubHeading.text = mLiveSessionViewModel.liveCourseDetails?.durationText?.subHeading

        Glide.with(this)
            .load(mLiveSessionViewModel.liveCourseDetails?.resourseDataText?.iconUrl)
            .placeholder(R.drawable.ic_default_placeholder_course)
            .into(binding.resourceIcon)
        binding.resourceHeading.text = mLiveSessionViewModel.liveCourseDetails?.resourseDataText?.heading
        binding.resourceSubHeading.text = mLiveSessionViewModel.liveCourseDetails?.resourseDataText?.subHeading

        // A null coupon emblem hides the whole offer group.
        if (mLiveSessionViewModel.liveCourseDetails?.metaData?.couponEmblem != null) {
            Glide.with(this)
                .load(mLiveSessionViewModel.liveCourseDetails?.metaData?.couponEmblem?.iconUrl)
                .into(binding.couponIcon)
            binding.couponText.text = mLiveSessionViewModel.liveCourseDetails?.metaData?.couponEmblem?.text
        } else
            gone(binding.offerGroup)
    }

    private fun onCloseOfferClicked(view: View) {
        // The event is logged before the isAdded check, so a click is recorded even when the
        // visibility update is skipped.
        mLiveSessionViewModel.logEvent("@@TrialCourseLiveClass")
        if (isAdded)
            // The false value reaches applyOfferVisibility through the offer observer.
            mLiveSessionViewModel.setOfferVisibility(false)
    }

    private fun onDetailsClicked(view: View) {
        // Publishes the current liveCourseDetails, which may be null, for whatever observes
        // detailsClickEvent on the shared view model.
        mLiveSessionViewModel.detailsClickEvent.value = mLiveSessionViewModel.liveCourseDetails
    }

    fun observeCourseDetails() {
        // Bound to viewLifecycleOwner, so delivery stops when the view is destroyed, before
        // _binding is cleared. A recreated view receives the latest value again.
        mLiveSessionViewModel.courseDetailsLiveData.observe(viewLifecycleOwner) {
            bindCourseDetails(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLiveSessionViewModel = ViewModelProvider(requireActivity()).get(LiveSessionViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTrialCourseLiveClassBinding.inflate(inflater, container, false)
        // Runs after _binding is assigned, since the binding getter throws while it is null.
        setClickListeners()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Started here rather than in onCreate because viewLifecycleOwner exists only once the
        // view has been created.
        observeCourseDetails()
        observeOfferVisibility()
    }

    fun setClickListeners() {
        binding.closeButton.setOnClickListener { onCloseOfferClicked(it) }
        binding.detailsButton.setOnClickListener { onDetailsClicked(it) }
    }

    fun observeOfferVisibility() {
        mLiveSessionViewModel.offerVisibilityLiveData.observe(viewLifecycleOwner) {
            applyOfferVisibility(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference stops the fragment from holding the destroyed view hierarchy.
        _binding = null
    }

    companion object {
        /**
         * Takes no arguments; all content comes from the shared view model.
         */
        fun newInstance(): TrialCourseLiveClassFragment {
            return TrialCourseLiveClassFragment()
        }
    }
}
