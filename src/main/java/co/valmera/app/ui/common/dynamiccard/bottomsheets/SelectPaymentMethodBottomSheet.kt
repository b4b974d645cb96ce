/*
 * Shows the given gateway payment methods in a locked, fully expanded bottom sheet and reports the
 * choice through PaymentMethodCallback. Picking a method, tapping close and pressing back all go
 * through dismissSheet, so onPaymentMethodSheetDismissed fires on each of these exits. A pick then
 * also calls onPaymentMethodSelected.
 */
package co.valmera.app.ui.common.dynamiccard.bottomsheets

import adapters.PaymentMethodsAdapter
import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import callbacks.PaymentMethodCallback
import co.valmera.app.data.model.bundlerecommendation.GatewayMethodModel
import co.valmera.app.ui.base.BaseBottomSheetDialogFragmentNew
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import databinding.SelectPaymentMethodBinding

class SelectPaymentMethodBottomSheet(
    private val paymentMethodCallback: PaymentMethodCallback,
    private val paymentMethods: ArrayList<GatewayMethodModel>?,


    ) : BaseBottomSheetDialogFragmentNew() {

    private lateinit var binding: SelectPaymentMethodBinding
    /**
     * Assigned only when paymentMethods is non-null; with a null list the RecyclerView gets no
     * adapter, and reading this field would throw.
     */
    private lateinit var adapter: PaymentMethodsAdapter

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SelectPaymentMethodBinding.inflate(inflater, container, false)
        setupViews()
        return binding.root
    }

    private fun setupViews() {
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        paymentMethods?.let {
            // The click lambda dismisses first, so the callback gets onPaymentMethodSheetDismissed
            // before onPaymentMethodSelected with the chosen item.
            adapter = PaymentMethodsAdapter(paymentMethods) {
                dismissSheet()
                paymentMethodCallback.onPaymentMethodSelected(it)
            }
            binding.recyclerView.adapter = adapter
        }
        binding.closeButton.setOnClickListener { onCloseClicked(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun onCloseClicked(view: View) {
        dismissSheet()
    }

    /**
     * Not cancelable and not closed by outside touches or dragging, and it opens expanded. Back is
     * consumed and sent to dismissSheet so it still notifies the callback.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setCancelable(false)
        dialog.setOnKeyListener { _, keyCode, _ ->
            return@setOnKeyListener if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissSheet()
                true
            } else {
                false
            }
        }
        dialog.setCanceledOnTouchOutside(false)
        val bottomSheet = dialog.behavior
        bottomSheet.isDraggable = false
        bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }

    private fun dismissSheet() {
        dismiss()
        paymentMethodCallback.onPaymentMethodSheetDismissed()
    }
}
