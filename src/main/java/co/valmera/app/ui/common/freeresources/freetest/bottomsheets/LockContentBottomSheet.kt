/*
 * A bottom sheet that shows a locked test's start and end times as text in a TextView built in
 * code.
 */
package co.valmera.app.ui.common.freeresources.freetest.bottomsheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import co.valmera.app.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import extensions.isNullOrZero
import helpers.DateFormatter

/** A test that has not opened yet, with its time window. */
class LockContentBottomSheet(private val startTime: Long? = null, private val endTime: Long? = null) : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        TextView(requireContext()).apply {
            // These padding values are pixels, not dp.
            setPadding(48, 48, 48, 48)
            text = getString(R.string.test_locked_window, time(startTime), time(endTime))
        }

    /**
     * When isNullOrZero holds, the anytime string replaces the date; otherwise the value is forced
     * non-null and formatted.
     */
    private fun time(millis: Long?) = if (isNullOrZero(millis)) getString(R.string.anytime) else DateFormatter.format(millis!!)
}
