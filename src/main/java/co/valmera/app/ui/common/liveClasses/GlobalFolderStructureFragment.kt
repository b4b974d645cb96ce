/*
 * Shows a paged, searchable list of folders under one parent folder for a set of course ids, and
 * lets the user open a subfolder or pick one and confirm it. onCreate reads the arguments that
 * newInstance packed. onCreateView injects dependencies, builds the view model, observes it, sets
 * up the views and then loads the first page. The view model's folderState drives the loading
 * indicator, list contents, empty state and header. Scrolling to the bottom requests later pages,
 * while debounced search text sets a new query and restarts from the first page. Choices go back
 * to the host activity through GlobalFolderStructureFragmentCallback, which onAttach requires.
 */
package co.valmera.app.ui.common.liveClasses

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.views.FragmentGlobalFolderStructureBinding
import extensions.isGreaterThan
import co.valmera.app.R
import co.valmera.app.data.model.liveClasses.FolderDetailsResult
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.ResourceStatus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import folders.FolderStructureAdapter
import folders.GlobalFolderStructureViewModel
import java.util.concurrent.TimeUnit

class GlobalFolderStructureFragment : BaseFragment(), FolderStructureAdapter.Listener {

    private lateinit var binding: FragmentGlobalFolderStructureBinding

    private lateinit var viewModel: GlobalFolderStructureViewModel
    private lateinit var folderStructureAdapter: FolderStructureAdapter

    private var courseIds :ArrayList<Int>? = null
    private var parentFolderName :String? = ""
    /**
     * Stays 0 when newInstance receives no parent id.
     */
    private var parentFolderId :Int = 0
    /**
     * Passed to the adapter when it is built; newInstance stores -1 when no id is given.
     */
    private var selectedParentFolderId: Int? = -1

    // RxJava components for search
    private var searchSubject: PublishSubject<String>? = null
    private var searchDisposable: Disposable? = null

    private var callback : GlobalFolderStructureFragmentCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            courseIds = it.getIntegerArrayList(PARAM_COURSE_IDS)
            parentFolderId = it.getInt(PARAM_PARENT_FOLDER_ID)
            // newInstance always writes this key, so the -1 default survives here; getInt yields 0
            // only when the key is absent.
            selectedParentFolderId = it.getInt(PARAM_SELECTED_PARENT_FOLDER_ID)
            parentFolderName = it.getString(PARAM_PARENT_FOLDER_NAME)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast if the host activity cannot receive results, since every outgoing event goes
        // through callback.
        if (context is GlobalFolderStructureFragmentCallback) {
            callback = context
        } else {
            throw RuntimeException("$context must implement GlobalFolderStructureFragmentCallback")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =  FragmentGlobalFolderStructureBinding.inflate(inflater, container, false)
        val root = binding.root
        injectDependencies(root)
        // viewModelFactory comes from the injection on the previous line, so this must follow
        // injectDependencies.
        viewModel = ViewModelProvider(this, viewModelFactory)[GlobalFolderStructureViewModel::class.java]
        observeViewModel()
        // setupViews creates folderStructureAdapter, so it must run before fetchFolders, which
        // clears that lateinit adapter on a first-page load.
        setupViews(root)
        fetchFolders(true)
        return root
    }

    /**
     * Nothing loads when courseIds is null. A first-page load clears the adapter before
     * requesting, so rows from an earlier query are not mixed into the new results. Each request
     * carries the view model's current search query.
     */
    private fun fetchFolders(fromStart: Boolean) {
        courseIds?.let {
            if(fromStart){
                folderStructureAdapter.clearItems()
            }
            viewModel.loadFolders(fromStart, it, parentFolderId, viewModel.searchQuery)
        }
    }

    override fun onFolderOpened(folderDetailsResult: FolderDetailsResult) {
        callback?.onSubFolderOpened(folderDetailsResult)
    }

    /**
     * Enables the select button on the first choice only; nothing here disables it again.
     */
    override fun onFolderChosen(folderDetailsResult: FolderDetailsResult) {
        if(!binding.btnSelect.isEnabled) {
            binding.btnSelect.isEnabled = true
            binding.btnSelect.alpha = 1.0f
        }
    }

    /**
     * With no active query the search bar and footer are hidden too. During a search they stay
     * visible with a no-folder-found message, so the user can change the text.
     */
    private fun showEmptyState() {
        binding.layoutErrorState.root.visibility = View.VISIBLE
        binding.layoutNoData.visibility = View.GONE

        if(viewModel.searchQuery.isNullOrEmpty()){
            binding.layoutSearch.rlSearch.visibility = View.GONE
            binding.layoutFooter.visibility = View.GONE
        }else{
            binding.layoutErrorState.tvErrorDescription.text = requireContext().getString(R.string.no_folder_found)
        }
    }

    private fun observeViewModel() {
        viewModel.folderState.observe(viewLifecycleOwner) { response ->
            when(response.status){
                ResourceStatus.LOADING -> {
                    showLoading()
                }
                ResourceStatus.SUCCESS -> {
                    this.hideLoading()
                    response.data?.let { it ->
                        it.folderDetailsResult?.let {
                            // An empty page leaves the adapter untouched instead of wiping rows
                            // already shown.
                            if (it.size.isGreaterThan(0)) {
                                folderStructureAdapter.updateItems(it)
                            }
                        }
                    }
                    // Checks the adapter's total count, not this page's size, so an empty later
                    // page still shows the list loaded so far.
                    if (folderStructureAdapter.itemCount.isGreaterThan(0)) {
                        binding.layoutErrorState.root.visibility = View.INVISIBLE
                        binding.layoutNoData.visibility = View.VISIBLE
                    } else {
                        showEmptyState()
                    }
                    // The header pairs the parent folder name with the folder count from this
                    // response, for example "Notes (12)".
                    binding.tvFolderName.text = "${parentFolderName} (${response.data?.folderCount})"
                }
                ResourceStatus.ERROR->{
                    this.hideLoading()
                    // A failed later page keeps the folders already shown.
                    if (!folderStructureAdapter.itemCount.isGreaterThan(0)) {
                        showEmptyState()
                    }
                }
                else -> {}
            }
        }
    }

    private fun injectDependencies(root: View) {
      getFragmentComponent().inject(this)
    }

    override fun setupViews(view: View) {
        folderStructureAdapter = FolderStructureAdapter(ArrayList(), this, selectedParentFolderId)
        binding.rvData.also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = folderStructureAdapter
        }
        binding.btnBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.btnSelect.setOnClickListener {
            // -1 means no row is selected, so the select button does nothing until a folder is
            // chosen.
            if(folderStructureAdapter.getSelectedPosition() != -1) {
                callback?.onFolderSelected(folderStructureAdapter.getSelectedFolder())
            }
        }

        binding.rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Load the next page once the list is scrolled to the bottom and has settled
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // isLoading stops a second request while a page is in flight, and hasMorePages
                    // stops requests after the last page.
                    if (!viewModel.isLoading && viewModel.hasMorePages) {
                        fetchFolders(false)
                    }
                }
            }
        })

        setupSearch()
    }

    private fun setupSearch() {
        binding.layoutSearch.tvHeader.visibility = View.GONE

        binding.layoutSearch.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every keystroke. Events sent before searchSubject is created at the end
                // of setupSearch are dropped by the safe call.
                searchSubject?.onNext(s.toString().trim())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        searchSubject = PublishSubject.create<String>()

        // Only text followed by a 750 ms pause gets through: typing "ab" and then "abc" within
        // that window yields a single search for "abc". observeOn moves the result to the main
        // thread, because the handler touches the view model and the adapter.
        searchDisposable = searchSubject
            ?.debounce(750, TimeUnit.MILLISECONDS)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { filteredText ->
                    viewModel.setSearchQuery(filteredText?.takeIf { it.isNotEmpty() })
                    // Empty text becomes a null query, so clearing the box reloads the unfiltered
                    // list from the first page.
                    fetchFolders(true)
                },
                { error ->
                    error.printStackTrace()
                }
            )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // setupSearch subscribes again when the view is re-created.
        searchDisposable?.dispose()
    }

    companion object {

        private const val PARAM_COURSE_IDS = "param_course_ids"
        private const val PARAM_PARENT_FOLDER_ID = "param_parent_folder_id"
        private const val PARAM_SELECTED_PARENT_FOLDER_ID = "param_selected_parent_folder_id"
        private const val PARAM_PARENT_FOLDER_NAME = "param_parent_folder_name"

        /**
         * The context is used only to fall back to the select_folder string as the header name. A
         * missing parent id is stored as 0 and a missing selected id as -1.
         */
        fun newInstance(context: Context,courseIds:ArrayList<Int>, selectedParentFolderId: Int?,parentFolderId: Int?, parentFolderName:String? = null) : GlobalFolderStructureFragment {
            val fragment = GlobalFolderStructureFragment()
            val bundle = Bundle().apply {
                putIntegerArrayList(PARAM_COURSE_IDS, courseIds)
                putInt(PARAM_PARENT_FOLDER_ID, parentFolderId ?: 0)
                putInt(PARAM_SELECTED_PARENT_FOLDER_ID, selectedParentFolderId ?: -1)
                putString(PARAM_PARENT_FOLDER_NAME, parentFolderName ?: context.getString(R.string.select_folder))
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Implemented by the host activity. onFolderSelected fires when the select button confirms a
     * folder, and onSubFolderOpened fires when the adapter reports a folder row was opened.
     */
    interface GlobalFolderStructureFragmentCallback {
        fun onFolderSelected(folderDetailsResult: FolderDetailsResult)
        fun onSubFolderOpened(folderDetailsResult : FolderDetailsResult)
    }
}
