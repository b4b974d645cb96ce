/*
 * Shows a bottom sheet that loads categories through CategoryViewModel, lists them in
 * CategoriesAdapter and submits the id of the one selected category. onCreateView builds the view
 * model, attaches observers to its two LiveData streams, and only then calls setupViews, which
 * starts the fetch. The flow ends with categoryCallback.onCategoryFlowFinished in several cases: a
 * load error, a submit success, and, when notifyOnDismiss is set, an empty list or a close or back
 * press. setNotifyOnDismiss has to run before those events for them to notify.
 */
package co.valmera.app.ui.common.dynamiccard.bottomsheets

import adapters.CategoriesAdapter
import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import callbacks.CategoryCallback
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.courseIn.CategoryItem
import co.valmera.app.ui.base.BaseBottomSheetDialogFragmentNew
import co.valmera.app.ui.base.ResourceStatus
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import resource.Resource
import core.ViewModelFactory
import databinding.CategoriesBottomSheetBinding
import viewmodels.CategoryViewModel

class CategoriesBottomSheet(
    private val deeplinkModel: DeeplinkModel?,
    private var viewModelFactory: ViewModelFactory,
    private val categoryCallback: CategoryCallback,
    private val extraParams: HashMap<String, Any?>? = null
) : BaseBottomSheetDialogFragmentNew() {

    private lateinit var binding: CategoriesBottomSheetBinding
    private lateinit var viewModel: CategoryViewModel
    private var adapter: CategoriesAdapter? = null
    /**
     * Defaults to false, so an empty result or a user close ends silently unless
     * setNotifyOnDismiss(true) was called.
     */
    private var notifyOnDismiss = false

    companion object

    /**
     * Both observers use the fragment as lifecycle owner, so they get updates only while it is at
     * least started.
     */
    private fun observeViewModel() {
        viewModel.categoriesLiveData.observe(this) {
            handleCategoriesState(it)
        }
        viewModel.submitLiveData.observe(this) {
            handleSubmitState(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CategoriesBottomSheetBinding.inflate(inflater, container, false)
        // Uses the caller-supplied factory and scopes the view model to this sheet, not to its
        // activity.
        viewModel = ViewModelProvider(this, viewModelFactory)[CategoryViewModel::class.java]
        observeViewModel()
        setupViews()
        return binding.root
    }

    private fun setupViews() {
        // The fetch is sent before the adapter exists; handleCategoriesState reaches the adapter
        // through ?., so a null adapter just drops the update.
        viewModel.fetchCategories(deeplinkModel)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        // Starts empty and is filled by updateCategories once a non-empty list arrives.
        adapter = CategoriesAdapter(arrayListOf(), extraParams)
        binding.recyclerView.adapter = adapter
        binding.submitButton.setOnClickListener { onSubmitClicked(it) }
        binding.closeButton.setOnClickListener { onCloseClicked(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Submits only when the adapter has a selection, so a tap with nothing chosen does nothing.
     * The id goes in the second argument with null third, the reverse of SubCategoriesBottomSheet.
     */
    fun onSubmitClicked(view: View) {
        if (adapter?.selectedCategory != null) {
            viewModel.submitCategories(deeplinkModel, adapter?.selectedCategory?.id, null)
        }
    }

    fun onCloseClicked(view: View) {
        dismissSheet()
    }

    /**
     * ERROR always finishes the flow. SUCCESS with a null or empty list finishes it only if
     * notifyOnDismiss is set. For example, data = [] with the flag false leaves the sheet open and
     * empty.
     */
    private fun handleCategoriesState(resource: Resource<ArrayList<CategoryItem>>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.ERROR -> {
                hideLoading()
                categoryCallback.onCategoryFlowFinished()
            }

            ResourceStatus.SUCCESS -> {
                hideLoading()
                val categories = resource.data
                if (categories.isNullOrEmpty()) {
                    if (notifyOnDismiss) {
                        categoryCallback.onCategoryFlowFinished()
                    }
                } else {
                    adapter?.updateCategories(categories)
                }
            }

            else -> {

            }
        }
    }

    /**
     * Only SUCCESS with non-null data finishes and closes the sheet; ERROR just hides the loader
     * and leaves the sheet open for another try.
     */
    private fun handleSubmitState(resource: Resource<String>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.ERROR -> hideLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()
                resource.data?.let {
                    categoryCallback.onCategoryFlowFinished()
                    dismiss()
                }
            }

            else -> {

            }
        }
    }

    /**
     * Back is consumed and routed through dismissSheet so it respects notifyOnDismiss. Cancelling,
     * outside touches and dragging are turned off, and the sheet opens fully expanded.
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

    /**
     * Dismisses first, then reports the finish only when notifyOnDismiss is true.
     */
    private fun dismissSheet() {
        dismiss()
        if (notifyOnDismiss) {
            categoryCallback.onCategoryFlowFinished()
        }
    }

    fun setNotifyOnDismiss(enabled: Boolean){
        notifyOnDismiss = enabled
    }
}
