/*
 * Shows a two-column grid of posters filtered by a horizontal row of tags, both fed by an
 * activity-scoped PostersViewModelV2. Once the view exists it requests the filter tags. When the
 * tags arrive it picks the starting tag, fetches that tag's first poster page and builds the tag
 * row. Poster results come back through postersResource into the adapter. Reaching the end of the
 * grid asks for the next page, while a swipe or a tag tap starts again from the first page. The
 * swipe-refresh spinner is the loading indicator for both requests.
 */
package co.valmera.app.ui.tutor.grow.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.grow.common.MarketingFilterTag
import co.valmera.app.data.model.grow.common.PosterFilterTagsResponseModel
import co.valmera.app.data.model.grow.posters.PostersModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.ResourceStatus
import databinding.FragmentPostersBinding
import tags.MarketingTagAdapter
import resource.ApiError
import resource.Resource
import posters.PostersAdapter
import extensions.isEqualTo
import extensions.toVisibility
import viewmodel.PostersViewModelV2

class PostersFragment : BaseFragment() {
    private var binding: FragmentPostersBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; it throws once binding has been cleared.
     */
    private val requireBinding get() = binding!!

    private lateinit var viewModel: PostersViewModelV2
    private var adapter: PostersAdapter? = PostersAdapter()
    private val touchListener = DisallowInterceptTouchListener()

    companion object {
        // Argument key read by findInitialTag to choose which tag starts out selected.
        private const val PARAM_INITIAL_CATEGORY_ID = "PARAM_INITIAL_CATEGORY_ID"
        // These source labels tell setLoadingVisibility whether the tag row should be shown or
        // hidden along with the grid.
        private const val SOURCE_FILTER_API = "SOURCE_FILTER_API"
        private const val SOURCE_POSTERS_API = "SOURCE_POSTERS_API"

        fun newInstance(initialCategoryId: Int) = PostersFragment().apply {
            arguments = Bundle().apply {
                putInt(PARAM_INITIAL_CATEGORY_ID, initialCategoryId)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPostersBinding.inflate(layoutInflater, container, false)
        return requireBinding.root
    }

    override fun setupViews(view: View) {
        initViewModel()
        observeViewModel()
        setupPostersRecycler()
        setupRefreshListener()
    }

    private fun initViewModel() {
        getFragmentComponent().inject(this)
        // The ViewModel is scoped to the activity, so other fragments of the same activity share
        // this instance and its state.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)[PostersViewModelV2::class.java]
    }

    private fun observeViewModel() {
        viewModel.filterTagsResource.observe(viewLifecycleOwner) { resource ->
            handleFilterTagsState(resource)
        }
        viewModel.postersResource.observe(viewLifecycleOwner) { resource ->
            handlePostersState(resource)
        }
    }

    private fun handleFilterTagsState(resource: Resource<PosterFilterTagsResponseModel>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                showLoading()
            }
            ResourceStatus.SUCCESS -> {
                hideLoading()
                // The starting tag is marked and stored before the row is built, so the adapter
                // draws it as selected; its first page is fetched with isFirst true.
                val (initialTag, index) = findInitialTag(resource.data)
                initialTag?.let {
                    viewModel.setLastSelectedFilterTag(it)
                    it.isSelected = true
                    viewModel.fetchPosters(it.id, true)
                }
                resource.data?.marketingFilterTags?.let {
                    setupFilterTags(it)
                }
                // Scrolls the row so the starting tag is in view; index is 0 when no tag matched.
                requireBinding.tagsRecycler.layoutManager?.scrollToPosition(index)

                setLoadingVisibility(isLoading = false, SOURCE_FILTER_API)
            }
            ResourceStatus.ERROR -> {
                hideLoading()
                onError((resource.error as? ApiError)?.getError()?.getErrorMessage())
                // Passing true shows the loading layout and hides both lists, so the screen stays
                // in the error state.
                setLoadingVisibility(isLoading = true, SOURCE_FILTER_API)
            }
            else -> {}
        }
    }

    private fun findInitialTag(data: PosterFilterTagsResponseModel?): Pair<MarketingFilterTag?, Int> {
        data?.marketingFilterTags?.let { filterTags ->
            val desiredCategoryId = arguments?.getInt(PARAM_INITIAL_CATEGORY_ID) ?: -1
            if (desiredCategoryId == -1) {
                return Pair(filterTags.getOrNull(0), 0)
            }

            // Example: if id 5 is requested and the tags have ids 3, 5 and 7, this returns the tag
            // with id 5 and index 1. With no match, the first tag and index 0 are returned below.
            filterTags.forEachIndexed { index, filterTag ->
                if (filterTag.id == desiredCategoryId) {
                    return Pair(filterTag, index)
                }
            }
        }
        return Pair(data?.marketingFilterTags?.getOrNull(0), 0)
    }

    private fun handlePostersState(resource: Resource<PostersModel?>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                showLoading()
            }
            ResourceStatus.SUCCESS -> {
                setLoadingVisibility(isLoading = false, SOURCE_POSTERS_API)

                hideLoading()
                resource.data?.let {
                    adapter?.updatePosters(it.data, it.toClear)
                }
            }
            ResourceStatus.ERROR -> {
                hideLoading()
                // The loading layout replaces the grid only while the grid is empty; if posters
                // are already listed, a failed page keeps them visible and only reports the error.
                if (adapter?.itemCount.isEqualTo(0)) {
                    setLoadingVisibility(isLoading = true, SOURCE_POSTERS_API)
                }

                onError((resource.error as? ApiError)?.getError()?.getErrorMessage())
            }
            else -> {}
        }
    }

    private fun setLoadingVisibility(isLoading: Boolean, source: String) {
        requireBinding.run {
            loadingLayout.root.visibility = isLoading.toVisibility()
            postersRecycler.visibility = (!isLoading).toVisibility()

            // Only results from the tag request change the tag row, so a failed poster page never
            // hides the tags.
            if (source == SOURCE_FILTER_API) {
                tagsRecycler.visibility = (!isLoading).toVisibility()
            }
        }
    }

    private fun setupPostersRecycler() {
        // The span count of 1 is overridden right away, which gives a two-column grid.
        val gridLayoutManager = GridLayoutManager(requireContext(), 1)
        gridLayoutManager.spanCount = 2

        requireBinding.postersRecycler.apply {
            layoutManager = gridLayoutManager
            adapter = this@PostersFragment.adapter

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (recyclerView.layoutManager != null) {
                        val layoutManager = recyclerView.layoutManager as GridLayoutManager
                        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

                        recyclerView.adapter?.itemCount?.let { itemCount ->
                            if (lastVisiblePosition + 1 == itemCount) {
                                if (!viewModel.isLastPage()) {
                                    // Paging stops on the last page or while canFetchMlLatest is
                                    // false; otherwise it continues with the last fetched tag,
                                    // using isFirst false.
                                    if (viewModel.canFetchMlLatest()) {
                                        val activeFilterTag = viewModel.getLastFetchedFilterTag()
                                        activeFilterTag?.let {
                                            viewModel.fetchPosters(it.id, false)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    private fun setupRefreshListener() {
        requireBinding.swipeRefresh.run {
            setOnRefreshListener {
                refreshPosters()
            }
        }
    }

    private fun refreshPosters() {
        // The layout is already refreshing when this listener fires
        if (!isNotRefreshing()) {
            // Skips the request if initViewModel has not yet assigned the ViewModel.
            if (this::viewModel.isInitialized) {
                val activeFilterTag = viewModel.getLastFetchedFilterTag()
                activeFilterTag?.let {
                    viewModel.fetchPosters(it.id, isFirst = true)
                }
            }
        }
    }

    private fun setupFilterTags(tags: List<MarketingFilterTag>) {
        requireBinding.tagsRecycler.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            val dynamicDrawableColor = resources.getColor(R.color.colorPrimary)
            // The tag list reaches the adapter only when it is an ArrayList; for any other list
            // the cast yields null.
            val tagsAdapter = MarketingTagAdapter(tags as? ArrayList<MarketingFilterTag>, dynamicDrawableColor, object : MarketingTagAdapter.OnTagClickListener {
                override fun onTagClick(tag: MarketingFilterTag, position: Int) {
                    // A tap restarts paging for the tapped tag from its first page and records it
                    // as the selected tag.
                    viewModel.fetchPosters(tag.id, true)
                    viewModel.setLastSelectedFilterTag(tag)

                    (requireBinding.tagsRecycler.layoutManager as LinearLayoutManager).run {
                        // Brings the tapped tag to the start of the row, 20 pixels in from the
                        // edge.
                        scrollToPositionWithOffset(position, 20)
                    }
                }
            })
            adapter = tagsAdapter
            // The alpha listener checks its bounds against this same tag list; the touch listener
            // stops parent views from intercepting touches on the row.
            addOnScrollListener(AlphaScrollListener(this))
            addOnItemTouchListener(touchListener)
        }
    }

    override fun showLoading() {
        requireBinding.swipeRefresh.isRefreshing = true
    }

    override fun hideLoading() {
        requireBinding.swipeRefresh.isRefreshing = false
    }

    /**
     * refreshPosters uses this check; it is false whenever the spinner is showing, including
     * during loading.
     */
    override fun isNotRefreshing() = !requireBinding.swipeRefresh.isRefreshing

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the whole flow, since the tag response triggers the first poster fetch. viewModel
        // must already be assigned by initViewModel at this point.
        viewModel.getFilterTags()
    }
}
