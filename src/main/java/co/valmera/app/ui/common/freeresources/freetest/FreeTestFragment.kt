/*
 * Shows the tests and folders inside one free-resources folder as a paged list, and lets the user
 * open, edit, delete, share and import tests and folders. The data comes from TestViewModel, whose
 * LiveData streams are watched in observeViewModel. Every successful response goes through
 * updateTestList, which appends to a single adapter. Whenever the view model reports a change, or
 * an activity launched from here returns RESULT_OK, refreshTestList clears the adapter, resets
 * paging and asks for the first page again. The fragment is also the adapter's ItemActionListener,
 * so row taps come back into its on… methods.
 */
package co.valmera.app.ui.common.freeresources.freetest

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.PopupMenu
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import extensions.hasText
import extensions.hasValue
import extensions.hide
import extensions.isNull
import extensions.isNullOrZero
import extensions.isTrue
import extensions.show
import extensions.toVisibility
import co.valmera.app.R
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.freeresources.ResponseData
import co.valmera.app.data.model.freeresources.TestFolderListItem
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.freeresources.freetest.addtests.ImportFreeTestActivity
import co.valmera.app.ui.common.freeresources.freetest.addtests.ImportTestTimelineActivity
import co.valmera.app.ui.common.freeresources.freetest.bottomsheets.LockContentBottomSheet
import co.valmera.app.ui.common.freeresources.multilevelFolderDetails.MultilevelFolderDetailsActivity
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.utils.Constants
import app.views.FragmentFreeTestBinding
import app.views.ShareTestSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import freetests.TestFolderAdapter
import freetests.TestViewModel
import dialogs.ConfirmDialog
import helpers.ClipboardUtils
import helpers.DateFormatter
import helpers.DeeplinkNavigator
import resource.Resource

/**
 * Any BaseFragment members that are overridden here need viewModel, so they only work after
 * onCreateView has run initViewModel.
 */
class FreeTestFragment : BaseFragment(), TestFolderAdapter.ItemActionListener {

    /**
     * A host activity that implements this is captured in onAttach, and setupViews calls
     * onRefreshRequested once each time the view is set up.
     */
    interface FragmentListener {
        fun onRefreshRequested()
    }

    private lateinit var viewModel: TestViewModel
    private lateinit var binding: FragmentFreeTestBinding
    /**
     * Stays null when the host context does not implement FragmentListener, and the safe call in
     * setupViews then does nothing.
     */
    private var listener: FragmentListener? = null
    /**
     * Null until setupSortMenu runs, so a sort tap before then does nothing because of the safe
     * call in onSortClick.
     */
    private var sortMenu: PopupMenu? = null
    /**
     * Created once per fragment instance and kept across view recreation. It starts empty,
     * updateTestList appends pages to it, and refreshTestList empties it.
     */
    private val adapter: TestFolderAdapter by lazy { TestFolderAdapter(arrayListOf(), this) }
    /**
     * Starts as true and is overwritten from the arguments in setupViews. It is then forwarded to
     * the folder-editing and folder-details screens.
     */
    private var isFilterVisible: Boolean = true
    /** Added to the window's observer, which outlives this view, so onDestroyView removes it. */
    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener { onScrollChanged() }

    /**
     * The Activity Result API needs launchers to be registered before the fragment is created, so
     * all four are registered as field initialisers. Each callback reloads the list only on
     * RESULT_OK.
     */
    private val cmsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onCmsResult(it) }

    private val timelineLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onTimelineResult(it) }

    private val newFolderLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onNewFolderResult(it) }

    private val importTestLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onImportResult(it) }

    companion object Factory {
        /**
         * The argument keys must match the ones read in setupViews. A null parentId becomes an
         * empty string there, and the filter flag falls back to true if it is missing.
         */
        fun newInstance(parentId: String?, isFilterVisible: Boolean): FreeTestFragment {
            val fragment = FreeTestFragment()
            val bundle = Bundle().apply {
                putString("PARAM_ID", parentId)
                putBoolean("PARAM_IS_FILTER_VISIBLE", isFilterVisible)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Returns true at the root folder. Otherwise it returns true only when hasValue holds for both
     * the navigation's parent-folder and previous-entry values.
     */
    override fun canPopBackStack(): Boolean = viewModel.isAtRootFolder || (hasValue(viewModel.navigation.hasParentFolder) && hasValue(viewModel.navigation.hasPrevious))
    override fun loadNextPage() {
        // The isInitialized check stops an early call from throwing
        // UninitializedPropertyAccessException on the lateinit viewModel.
        if (::viewModel.isInitialized) {
            // A page is only requested in preview or stats mode. setLoading(true) runs whichever
            // branch is taken, including when neither matches.
            when {
                viewModel.isPreviewMode -> viewModel.loadPreviewTests()
                viewModel.isStatsMode -> viewModel.loadStatsTests()
            }
            setLoading(true)
        }
    }
    /**
     * In preview mode the preview deeplink opens. In stats mode, a test whose category matches
     * UpComing (ignoring case) gets the lock sheet with its start and end times, and any other
     * test opens its stats deeplink. A missing deeplink does nothing.
     */
    override fun onTestPreviewClick(item: TestFolderListItem) {
        when {
            viewModel.isPreviewMode -> item.testPreview?.deeplink?.let { DeeplinkNavigator.navigate(requireContext(), it, null) }
            viewModel.isStatsMode -> {
                if (item.testCategory.equals(TestBaseModel.TestDateType.UpComing.name, true)) {
                    LockContentBottomSheet(item.epochStartTime, item.epochEndTime).show(childFragmentManager, LockContentBottomSheet::class.simpleName)
                } else {
                    item.testStats?.deeplink?.let { DeeplinkNavigator.navigate(requireContext(), it, null) }
                }
            }
        }
    }
    override val isPreviewMode: Boolean
        get() = viewModel.isPreviewMode
    override val isStatsMode: Boolean
        get() = viewModel.isStatsMode
    override val searchQuery: String?
        get() = viewModel.searchQuery
    /**
     * Opens the timeline screen in edit mode with the whole item as an extra. A RESULT_OK return
     * reloads the list through onTimelineResult.
     */
    override fun onEditTest(item: TestFolderListItem) {
        val intent = Intent(requireContext(), ImportTestTimelineActivity::class.java).apply {
            putExtra("param_test_folder_list_item", item)
            putExtra("param_test_edit_type", true)
        }
        timelineLauncher.launch(intent)
    }
    /**
     * Sends the folder's id and name, the filter flag and the current parent folder id to the
     * folder editor. RESULT_OK comes back through onNewFolderResult.
     */
    override fun onEditFolder(item: TestFolderListItem) {
        val intent = Intent(requireContext(), NewFolderActivity::class.java)
            .putExtra("PARAM_TYPE", 8)
            .putExtra("PARAM_TEST_FOLDER_ID", item.id)
            .putExtra("PARAM_NAME", item.name)
            .putExtra("PARAM_FILTER_VISIBLE", isFilterVisible)
            .putExtra("PARAM_TEST_PARENT_FOLDER_ID", viewModel.parentFolderId)
        newFolderLauncher.launch(intent)
    }
    override fun onDeleteTest(item: TestFolderListItem) {
        showDeleteTestDialog(item)
    }
    override fun onDeleteFolder(item: TestFolderListItem) {
        showDeleteFolderDialog(item)
    }
    /**
     * Passes the current folder's type along with the deeplink. When the item has no stats
     * deeplink, the user gets a toast instead.
     */
    override fun onStatsClick(item: TestFolderListItem) {
        item.testStats?.deeplink?.let {
            DeeplinkNavigator.navigate(requireContext(), it, viewModel.currentFolder.type)
        } ?: showToast(getString(R.string.stats_not_available))
    }
    /**
     * overridePendingTransition only affects the activity start just made, so it has to come right
     * after start for the slide animation to apply.
     */
    override fun onOpenFolder(item: TestFolderListItem) {
        MultilevelFolderDetailsActivity.start(
            requireActivity(),
            item.name,
            item.id,
            FreeTestFragment::class.simpleName,
            null,
            isFilterVisible
        )
        requireActivity().overridePendingTransition(R.anim.anim_enter_from_right, R.anim.anim_exit_to_left)
    }
    /**
     * Items without a shared test id are ignored. Otherwise the work is handed to the view model.
     */
    override fun onSharedTestClick(item: TestFolderListItem) {
        item.sharedTestid?.let { viewModel.openSharedTest(it) }
    }
    /**
     * Both sort options store the new order and then reload from the first page, so the list
     * already shown is not mixed with differently sorted pages. Returning false for unknown ids
     * leaves them unhandled.
     */
    fun onSortMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.sort_option_recently_added -> {
                viewModel.setSortOrder(Constants.SortOption.CREATED_AT.value)
                refreshTestList()
                return true
            }
            R.id.sort_option_name -> {
                viewModel.setSortOrder(Constants.SortOption.NAME.value)
                refreshTestList()
                return true
            }
        }
        return false
    }
    fun onWhatsappShareClick(item: TestFolderListItem, view: View) {
        item.whatsappShare?.deeplink?.let { DeeplinkNavigator.navigate(requireContext(), it, viewModel.currentFolder.type) }
    }
    fun onDismissShareSheet(sheet: BottomSheetDialog, view: View) {
        sheet.dismiss()
    }
    /**
     * Copies the item's test URL and confirms it with a toast.
     */
    fun onCopyLinkClick(item: TestFolderListItem, view: View) {
        ClipboardUtils.copyToClipboard(requireContext(), item.testURL)
        showToast(getString(R.string.copied_to_clipboard))
    }
    fun onImportClick(view: View) {
        val intent = Intent(activity, ImportFreeTestActivity::class.java)
        importTestLauncher.launch(intent)
    }
    /**
     * The pull-to-refresh spinner is switched off at once, and progress during the reload is shown
     * by showLoading instead.
     */
    fun onSwipeRefresh() {
        binding.swipeRefresh.isRefreshing = false
        refreshTestList()
    }
    // Loads the next page once the scroll view has reached the end of the list
    fun onScrollChanged() {
        // Fires only when the list's bottom edge lines up exactly with the bottom of the visible
        // scroll area. For example, bottom 1200 with height 800 and scrollY 400 gives 0 and loads
        // a page, while scrollY 399 gives 1 and does not. The isLoading and hasNextPage checks
        // stop duplicate or out-of-range requests.
        if (binding.recyclerView.bottom - (binding.scrollView.height + binding.scrollView.scrollY) == 0 && !viewModel.isLoading && viewModel.hasNextPage) {
            loadNextPage()
        }
    }
    fun onSortClick(view: View) {
        sortMenu?.show()
    }
    /**
     * Only acts on a collapsed search view. It hides the "search" label and expands the view, and
     * onSearchClose or onSearchFocusChanged show the label again.
     */
    fun onSearchToggle(view: View) {
        if (binding.llCommonSearchView.searchView.isIconified) {
            hide(binding.llCommonSearchView.tvSearch)
            binding.llCommonSearchView.searchView.isIconified = false
        }
    }
    /**
     * Returning false lets SearchView carry out its default close behaviour after the label is
     * restored.
     */
    fun onSearchClose(): Boolean {
        show(binding.llCommonSearchView.tvSearch)
        return false
    }
    fun onSearchViewClick(view: View) {
        hide(binding.llCommonSearchView.tvSearch)
    }
    /**
     * Collapsing only happens when focus is lost and the query is empty, so a typed search stays
     * open.
     */
    fun onSearchFocusChanged(view: View, hasFocus: Boolean) {
        if (!hasFocus && binding.llCommonSearchView.searchView.query.toString().isEmpty()) {
            binding.llCommonSearchView.searchView.onActionViewCollapsed()
            show(binding.llCommonSearchView.tvSearch)
        }
    }

    /**
     * This relies on binding and viewModel being set in onCreateView. The recycler is attached
     * before anything can load into the adapter. The parent folder id and filter flag are read
     * from the arguments before the refresh request and the listeners that use them.
     */
    override fun setupViews(view: View?) {
        setupRecyclerView()
        viewModel.setParentFolderId(arguments?.getString("PARAM_ID") ?: "")
        isFilterVisible = arguments?.getBoolean("PARAM_IS_FILTER_VISIBLE", true) ?: true
        binding.layoutHeader.iconBackground.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_document_type_color)
        binding.layoutHeader.icon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_test_new))
        binding.layoutHeader.title.text = getString(R.string.test_header_description)
        // Both start hidden. updateTestList shows the sort layout again once a response contains
        // items.
        binding.layoutSection.filterIcon.visibility = View.GONE
        binding.layoutSection.sortLayout.visibility = View.GONE
        // Child-only accounts get the empty-state panel with its own message, and the banner and
        // search are hidden.
        if (viewModel.isChildAccountOnly) {
            show(binding.llNoResources)
            hide(binding.layoutSection.banner)
            hide(binding.llCommonSearchView.layoutSearchContainer)
            binding.tvNoResourcesMessage.setText(R.string.this_will_only_accessible_by_your_childs_account)
        }
        if (viewModel.hasAnnouncements) show(binding.layoutHeader.llItemAnnouncementsHeader) else hide(binding.layoutHeader.llItemAnnouncementsHeader)
        listener?.onRefreshRequested()
        setupClickListeners()
        setupSearchView()
        setupSortMenu()
    }
    /**
     * The scroll listener is removed before super.onDestroyView, while requireActivity still
     * returns the host.
     */
    override fun onDestroyView() {
        requireActivity().window.decorView.viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
        // The adapter outlives the view, so the list lets go of it.
        binding.recyclerView.adapter = null
        super.onDestroyView()
    }

    /**
     * Injection must come first, because it supplies viewModelFactory to the provider. The
     * provider is scoped to this fragment, so the same view model survives view recreation.
     */
    private fun initViewModel() {
        getFragmentComponent().inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(TestViewModel::class.java)
    }
    /**
     * The observers are bound to the view lifecycle, so each call from onCreateView replaces those
     * of the previous view. The refresh, flag and list-status streams all end in refreshTestList
     * on success.
     */
    private fun observeViewModel() {
        viewModel.testListLiveData.observe(viewLifecycleOwner) { handleTestListResponse(it) }
        viewModel.testFolderLiveData.observe(viewLifecycleOwner) { handleTestFolderResponse(it) }
        viewModel.refreshLiveData.observe(viewLifecycleOwner) { handleRefreshStatus(it) }
        viewModel.flagLiveData.observe(viewLifecycleOwner) { onFlagChanged(it) }
        viewModel.listStatusLiveData.observe(viewLifecycleOwner) { handleListStatus(it) }
        viewModel.cmsUrlLiveData.observe(viewLifecycleOwner) { onCmsUrlStatus(it) }
    }
    private fun setupClickListeners() {
        binding.layoutHeader.addButton.setOnClickListener { onImportClick(it) }
        binding.swipeRefresh.setOnRefreshListener { onSwipeRefresh() }
        binding.llCommonSearchView.searchButton.setOnClickListener { onSearchToggle(it) }
        binding.scrollView.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
        binding.layoutSection.sortLayout.setOnClickListener { onSortClick(it) }
    }
    /**
     * Every text change is pushed into searchSubject, and the list reacts through the view model's
     * streams. Returning false on submit leaves the submit action to SearchView.
     */
    private fun setupSearchView() {
        binding.llCommonSearchView.searchView.findViewById<View>(R.id.search_plate).setBackgroundColor(resources.getColor(R.color.white))
        binding.llCommonSearchView.searchView.setOnCloseListener { onSearchClose() }
        binding.llCommonSearchView.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                viewModel.searchSubject.onNext(newText)
                return true
            }
            override fun onQueryTextSubmit(query: String?): Boolean = false
        })
        binding.llCommonSearchView.searchView.setOnSearchClickListener { onSearchViewClick(it) }
        binding.llCommonSearchView.searchView.setOnQueryTextFocusChangeListener { v, hasFocus -> onSearchFocusChanged(v, hasFocus) }
    }
    private fun setupRecyclerView() {
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = LinearLayoutManager(getBaseContext())
        binding.recyclerView.adapter = adapter
    }
    /**
     * The menu is anchored to the sort label and is only shown through onSortClick.
     */
    private fun setupSortMenu() {
        val menu = PopupMenu(context, binding.layoutSection.sortText)
        menu.inflate(R.menu.menu_sort)
        sortMenu = menu
        menu.setOnMenuItemClickListener { onSortMenuItemClick(it) }
    }
    /**
     * The adapter is cleared before paging is reset and the first page is requested. Skipping the
     * clear would leave old rows in front of the newly appended ones.
     */
    private fun refreshTestList() {
        adapter.clear()
        viewModel.resetPaging()
        loadNextPage()
    }
    /**
     * Items are appended, and a null or empty list adds nothing. The empty state depends on the
     * adapter's total count, not on this page. So an empty second page keeps the earlier rows and
     * shows data.total, while an empty first page shows the empty panel.
     */
    private fun updateTestList(data: ResponseData) {
        data.testFolderList?.takeIf { it.isNotEmpty() }?.run {
            adapter.addItems(this)
        }
        show(binding.layoutSection.banner)
        binding.layoutSection.sortLayout.visibility = data.testFolderList?.isNotEmpty().toVisibility()
        binding.layoutHeader.llItemAnnouncementsHeader.visibility = (viewModel.isPreviewMode).toVisibility()
        if (adapter.itemCount < 1) {
            binding.ivNoResources.setImageDrawable(ClipboardUtils.getDrawable(R.drawable.ic_empty_free_test, requireActivity()))
            if (viewModel.isStatsMode) binding.tvNoResourcesTitle.text = getText(R.string.free_tests_which_have_not_started_yet_will_appear_here)
            // With an active search query the search box stays visible and "no results" is shown.
            // Without one, the search box is hidden and "no tests" is shown.
            if (hasText(viewModel.searchQuery)) {
                show(binding.llCommonSearchView.layoutSearchContainer)
                binding.tvNoResourcesMessage.setText(R.string.no_results_found)
            } else {
                hide(binding.llCommonSearchView.layoutSearchContainer)
                binding.tvNoResourcesMessage.setText(R.string.no_tests_found)
            }
            hide(binding.layoutSection.banner)
            show(binding.llNoResources)
        } else {
            hide(binding.llNoResources)
            binding.layoutSection.totalText.text = getString(R.string.total_x, data.total)
        }
    }
    /**
     * List and folder responses are handled the same way. A success without data only hides the
     * loader.
     */
    private fun handleTestListResponse(resource: Resource<*>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()
                (resource.data as ResponseData?)?.let { updateTestList(it) }
            }
            ResourceStatus.ERROR -> hideLoading()
        }
    }
    private fun handleTestFolderResponse(resource: Resource<*>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()
                (resource.data as ResponseData?)?.let { updateTestList(it) }
            }
            ResourceStatus.ERROR -> hideLoading()
        }
    }
    /**
     * A successful refresh reloads the list from page one.
     */
    private fun handleRefreshStatus(resource: Resource<*>) {
        when (resource.status) {
            ResourceStatus.LOADING -> { showLoading() }
            ResourceStatus.SUCCESS -> { hideLoading(); refreshTestList() }
            ResourceStatus.ERROR -> { hideLoading() }
        }
    }
    /**
     * Any value, including null, triggers a full reload.
     */
    private fun onFlagChanged(flag: Boolean?) {
        refreshTestList()
    }
    /**
     * A successful list-status change reloads the list from page one.
     */
    private fun handleListStatus(resource: Resource<*>) {
        when (resource.status) {
            ResourceStatus.LOADING -> { showLoading() }
            ResourceStatus.SUCCESS -> { hideLoading(); refreshTestList() }
            ResourceStatus.ERROR -> { hideLoading() }
        }
    }
    /**
     * On success the returned data is treated as a URL, which may be null, and opened through
     * cmsLauncher.
     */
    private fun onCmsUrlStatus(resource: Resource<*>) {
        when (resource.status) {
            ResourceStatus.LOADING -> { showLoading() }
            ResourceStatus.SUCCESS -> { hideLoading(); openCmsUrl(resource.data as String?) }
            ResourceStatus.ERROR -> { hideLoading() }
        }
    }
    /**
     * All four activity results reload the list only on RESULT_OK, so a cancelled screen leaves
     * the list as it was.
     */
    private fun onCmsResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) refreshTestList()
    }
    private fun onNewFolderResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) refreshTestList()
    }
    private fun onTimelineResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) refreshTestList()
    }
    private fun onImportResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) refreshTestList()
    }
    /**
     * A new sheet and binding are built on each call, so nothing is kept between items.
     */
    @SuppressLint("SetTextI18n")
    override fun showTestDetailsSheet(item: TestFolderListItem) {
        val sheet = BottomSheetDialog(requireContext())
        val sheetBinding = ShareTestSheetBinding.inflate(layoutInflater)
        sheetBinding.apply {
            whatsappButton.setOnClickListener { onWhatsappShareClick(item, it) }
            closeButton.setOnClickListener { onDismissShareSheet(sheet, it) }
            urlText.text = item.testURL
            copyButton.setOnClickListener { onCopyLinkClick(item, it) }
            nameText.text = item.name
            // A null or -1 attempt count shows "unlimited". A value of 3, for example, shows "3".
            attemptsText.text = if (isNull(item.noOfAttempts) || item.noOfAttempts == -1) getString(R.string.unlimited) else item.noOfAttempts.toString()
            // The schedule text covers four cases, a zero time counting as none. Start and end both
            // none gives "anytime". Start and end both present gives "start - end". Start present
            // with no end gives "anytime". No start with an end gives "anytime - end".
            if (isNullOrZero(item.epochStartTime) && isNullOrZero(item.epochEndTime)) {
                timeText.text = getString(R.string.anytime)
            } else {
                val startTime = item.epochStartTime?.takeIf { it != 0L }
                if (startTime != null) {
                    item.epochEndTime?.takeIf { it != 0L }?.let { end ->
                        val startStr = DateFormatter.format(startTime)
                        val endStr = DateFormatter.format(end)
                        timeText.text = "$startStr - $endStr"
                    } ?: run {
                        timeText.text = getString(R.string.anytime)
                    }
                } else {
                    item.epochEndTime?.let { end ->
                        timeText.text = "${getString(R.string.anytime)} - ${DateFormatter.format(end)}"
                    }
                }
            }
            // A type equal to "folder" (ignoring case) picks the folder icon, and every other type
            // picks the test icon.
            iconImage.setImageResource(if (item.type?.equals("folder", true).isTrue()) R.drawable.ic_folder_new else R.drawable.ic_test_new)
            // The content has to be set before show so the sheet opens with these views.
            sheet.setContentView(root)
            sheet.show()
        }
    }
    /**
     * Going through cmsLauncher means a RESULT_OK return from the web view reloads the list.
     */
    private fun openCmsUrl(url: String?) {
        val intent = Intent(activity, CMSWebviewActivity::class.java).putExtra("PARAM_CMS_URL", url)
        cmsLauncher.launch(intent)
    }
    /**
     * Confirming passes the item's id to deleteTest, and cancelling does nothing.
     */
    private fun showDeleteTestDialog(item: TestFolderListItem) {
        ConfirmDialog(
            requireContext(),
            4,
            R.drawable.ic_delete_dialog,
            getString(R.string.sure_you_want_to_delete_test),
            "",
            getString(R.string.yes_comma_remove),
            object : ConfirmDialog.ConfirmDialogListener {
                override fun onConfirm(tag: Int) { viewModel.deleteTest(item.id) }
                override fun onCancel(tag: Int) {}
            },
            true,
            getString(R.string.cancel_caps),
            true,
            false,
            getString(R.string.test_removed_async_info)
        ).show()
    }
    /**
     * Deletion goes through FolderDeleteListener. An item with a null id is skipped there.
     */
    private fun showDeleteFolderDialog(item: TestFolderListItem) {
        ConfirmDialog(
            requireContext(),
            4,
            R.drawable.ic_delete_dialog,
            getString(R.string.delete_folder),
            getString(R.string.sure_to_delete_folder),
            getString(R.string.yes_delete),
            FolderDeleteListener(item, this),
            true,
            getString(R.string.cancel_caps),
            true
        ).show()
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentListener) listener = context
    }
    /**
     * initViewModel must run before observeViewModel, because the observers read the view model.
     * The binding is inflated first so the handlers have views to update.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFreeTestBinding.inflate(inflater, container, false)
        initViewModel()
        observeViewModel()
        return binding.root
    }
    /**
     * A nested class, not an inner one, so it holds the fragment as an explicit reference. Kotlin
     * still lets it read the fragment's private viewModel.
     */
    class FolderDeleteListener(private val item: TestFolderListItem, private val fragment: FreeTestFragment) : ConfirmDialog.ConfirmDialogListener {
        override fun onConfirm(tag: Int) { item.id?.let { fragment.viewModel.deleteFolder(it) } }
        override fun onCancel(tag: Int) {}
    }
}
