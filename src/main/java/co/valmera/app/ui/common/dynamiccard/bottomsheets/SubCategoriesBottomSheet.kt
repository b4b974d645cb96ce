/*
 * Reuses the categories bottom sheet layout so the user can pick several subcategories, laid out
 * in wrapping rows by a flexbox manager. It fetches through CategoryViewModel and fills
 * SubCategoriesAdapter with the list plus the view model's preselectedSubCategories. It submits
 * the adapter's selectedSubCategories without a category id. Only a successful submit with
 * non-null data closes the sheet and calls onCategoryFlowFinished; the close button closes without
 * notifying. The dialog sets no cancel or back-key rules of its own.
 */
package co.valmera.app.ui.common.dynamiccard.bottomsheets

import adapters.SubCategoriesAdapter
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import callbacks.CategoryCallback
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.courseIn.CategoryItem
import co.valmera.app.ui.base.BaseBottomSheetDialogFragmentNew
import co.valmera.app.ui.base.ResourceStatus
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import resource.Resource
import core.ViewModelFactory
import databinding.CategoriesBottomSheetBinding
import viewmodels.CategoryViewModel

class SubCategoriesBottomSheet(
    private val deeplinkModel: DeeplinkModel?,
    private var viewModelFactory: ViewModelFactory,
    private val categoryCallback: CategoryCallback,
) : BaseBottomSheetDialogFragmentNew() {

    private lateinit var binding: CategoriesBottomSheetBinding
    private lateinit var viewModel: CategoryViewModel
    private var adapter: SubCategoriesAdapter? = null

    companion object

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
        viewModel = ViewModelProvider(this, viewModelFactory)[CategoryViewModel::class.java]
        observeViewModel()
        setupViews()
        return binding.root
    }

    private fun setupViews() {
        viewModel.fetchCategories(deeplinkModel)
        // Adapts the shared CategoriesBottomSheetBinding layout with its own title and by making
        // extraSection visible.
        binding.titleText.text = getString(R.string.choose_your_subject)
        binding.extraSection.visibility = View.VISIBLE
        // If context is null the padding step is skipped; otherwise the same _12sdp pixel size is
        // applied to all four sides.
        val padding = context?.resources?.getDimensionPixelSize(R.dimen._12sdp)
        padding?.let {
            binding.recyclerView.setPadding(padding, padding, padding, padding)
        }
        // Row direction with wrapping and start justification places items left to right and
        // starts a new row when one fills.
        val layoutManager = FlexboxLayoutManager(requireContext())
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.justifyContent = JustifyContent.FLEX_START
        binding.recyclerView.layoutManager = layoutManager
        adapter = SubCategoriesAdapter(arrayListOf())
        binding.recyclerView.adapter = adapter
        binding.submitButton.setOnClickListener { onSubmitClicked(it) }
        binding.closeButton.setOnClickListener { onCloseClicked(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Unlike CategoriesBottomSheet there is no check on the selection, so whatever the adapter
     * returns is submitted, even null when the adapter is unset.
     */
    fun onSubmitClicked(view: View) {
        viewModel.submitCategories(deeplinkModel, null, adapter?.selectedSubCategories)

    }

    /**
     * A plain dismiss that never calls onCategoryFlowFinished, unlike a successful submit.
     */
    fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * Errors only hide the loader and keep the sheet open. A successful non-null list goes to the
     * adapter together with the view model's preselectedSubCategories.
     */
    private fun handleCategoriesState(resource: Resource<ArrayList<CategoryItem>>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.ERROR -> {
                hideLoading()
            }

            ResourceStatus.SUCCESS -> {
                hideLoading()
                resource.data?.let { categories ->
                    adapter?.updateSubCategories(categories, viewModel.preselectedSubCategories)
                }
            }

            else -> {

            }
        }
    }

    /**
     * Dismisses before notifying the callback, the opposite order to CategoriesBottomSheet; both
     * happen only when data is non-null.
     */
    private fun handleSubmitState(resource: Resource<String>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.ERROR -> hideLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()
                resource.data?.let {
                    dismiss()
                    categoryCallback.onCategoryFlowFinished()
                }
            }

            else -> {

            }
        }
    }

    /**
     * Only turns off dragging and opens expanded; cancel and outside-touch behaviour stay at the
     * dialog defaults.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)

        val bottomSheet = dialog.behavior
        bottomSheet.isDraggable = false
        bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }
}
