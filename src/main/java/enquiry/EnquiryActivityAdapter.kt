/*
 * Shows an enquiry's activities in a RecyclerView, one row per activity, with a followup type
 * label, a coloured badge and icon, and the date and time taken from its endTime. The adapter
 * keeps the list it was given and changes it in place through replaceActivities. Dates are
 * formatted by the presenter passed in. A tap on a row's options view sends the activity at that
 * row's current position to the listener, if one is set.
 */
package enquiry

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemEnquiryActivityBinding
import co.valmera.app.data.model.enquiry.EnquiryActivity
import co.valmera.app.data.model.enquiry.EnquiryFollowup
import co.valmera.app.R
import helpers.ClipboardUtils
import base.BaseViewHolder

/**
 * activities is the caller's own ArrayList, so replaceActivities clears and refills the same list
 * the caller holds.
 */
class EnquiryActivityAdapter(private val context: Context, private val activities: ArrayList<EnquiryActivity>,
                             private val presenter: EnquiryPresenter<EnquiryView>) : RecyclerView.Adapter<EnquiryActivityAdapter.EnquiryActivityViewHolder>() {

    /**
     * Clicks are dropped while this is null; setListener(null) detaches the current listener.
     */
    private var listener: ActivityActionListener? = null

    override fun getItemCount() = activities.size

    override fun onBindViewHolder(holder: EnquiryActivityViewHolder, position: Int) {
        holder.bindActivity(activities[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EnquiryActivityViewHolder {
        val binding = ItemEnquiryActivityBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return EnquiryActivityViewHolder(binding)
    }

    fun setListener(listener: ActivityActionListener?) {
        this.listener = listener
    }

    /**
     * Passing null throws at the !! check, so callers must always pass a list, even an empty one.
     */
    public fun replaceActivities(list: ArrayList<EnquiryActivity>?) {
        activities.clear()
        activities.addAll(list!!)
        // The whole content is replaced, so every row is redrawn instead of notifying single
        // positions.
        notifyDataSetChanged()
    }

    inner class EnquiryActivityViewHolder(private val binding: ItemEnquiryActivityBinding) : BaseViewHolder(context, binding.root) {

        /**
         * The click listener is attached once per holder rather than in bindActivity, so recycled
         * holders don't stack listeners. The item is looked up at click time because the holder
         * may since have been bound to a different position.
         */
        init {
            binding.viewOptions.setOnClickListener {
                // absoluteAdapterPosition is NO_POSITION while the row is being removed or laid
                // out; such clicks are ignored so activities is never indexed with -1.
                absoluteAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let {
                    listener?.onActivitySelected(activities[it])
                }
            }
        }

        fun bindActivity(enquiryActivity: EnquiryActivity) {
            // Only a type that maps to a followup sets the label. Background and icon are set only
            // for call, demo and counselling, matched without regard to case. Other types leave
            // these views empty, not as the row last had them.
            binding.tvType.text = null
            binding.viewTypeBackground.background = null
            binding.ivType.setImageDrawable(null)
            EnquiryFollowup.valueOfFollowupValue(enquiryActivity.type, context)?.let { followupModel ->
                binding.tvType.text = followupModel.name
                when {
                    followupModel.value.equals("call", true) -> {
                        binding.viewTypeBackground.background = ClipboardUtils.getDrawable(R.drawable.shape_rectangle_filled_green_r10_bl_tl, context)
                        binding.ivType.setImageDrawable(ClipboardUtils.getDrawable(R.drawable.ic_call_green, context))
                    }
                    followupModel.value.equals("demo", true) -> {
                        binding.viewTypeBackground.background = ClipboardUtils.getDrawable(R.drawable.shape_rectangle_filled_orange_r10_bl_tl, context)
                        binding.ivType.setImageDrawable(ClipboardUtils.getDrawable(R.drawable.ic_demo_class, context))
                    }
                    followupModel.value.equals("counselling", true) -> {
                        binding.viewTypeBackground.background = ClipboardUtils.getDrawable(R.drawable.shape_rectangle_filled_blue_r10_bl_tl, context)
                        binding.ivType.setImageDrawable(ClipboardUtils.getDrawable(R.drawable.ic_counselling, context))
                    }
                }
            }
            // endTime is read with a UTC ISO-8601 pattern, e.g. "2020-01-31T10:15:00.000Z". When
            // it is null or empty, the date and time views are emptied.
            if (!TextUtils.isEmpty(enquiryActivity.endTime)) {
                // Both calls return null when the pattern is null; otherwise the presenter
                // converts the same input into separate date and time output formats.
                binding.tvDate.text = presenter.formatDate(enquiryActivity.endTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                binding.tvTime.text = presenter.formatTime(enquiryActivity.endTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            } else {
                binding.tvDate.text = null
                binding.tvTime.text = null
            }
        }
    }

    interface ActivityActionListener {
        fun onActivitySelected(enquiryActivity: EnquiryActivity)
    }
}
