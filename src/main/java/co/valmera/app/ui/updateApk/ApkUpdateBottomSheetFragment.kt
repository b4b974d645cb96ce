/*
 * Builds a bottom sheet that shows an update's message as plain text. newInstance stores the
 * message in the arguments and sets whether the sheet can be cancelled, and onCreateView reads the
 * message back.
 */
package co.valmera.app.ui.updateApk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import co.valmera.app.data.model.base.ForceUpdateModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Tells the user a newer app version is out; a forced update cannot be dismissed. */
class ApkUpdateBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            id = android.R.id.message
            // requireArguments() throws if the fragment was created without newInstance, because
            // no arguments bundle is set then.
            text = requireArguments().getString(ARG_MESSAGE)
            setPadding(48, 48, 48, 48)
        }

    companion object {
        private const val ARG_MESSAGE = "message"

        fun newInstance(update: ForceUpdateModel.ForceUpdate) = ApkUpdateBottomSheetFragment().apply {
            arguments = bundleOf(ARG_MESSAGE to update.message)
            // For a forced update the sheet is not cancelable, so a back press or a tap outside
            // the sheet does not close it.
            isCancelable = !update.isForceUpdate
        }
    }
}
