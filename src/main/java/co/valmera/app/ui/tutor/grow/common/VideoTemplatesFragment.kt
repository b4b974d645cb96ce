/*
 * Shows a paged, category-filtered list of video templates whose data comes from a
 * VideoCollateralViewModel shared at activity scope. onViewCreated asks the view model for initial
 * data. The filter response then binds the emblem, builds the category tabs, picks the starting
 * category and asks for its first page. Each templates response either replaces or extends the
 * adapter's items, depending on its toClear flag. Scrolling to the last item, tapping a tab and
 * swipe-refresh all go back through selectCategory. viewModel must already be set by setupViews
 * before onViewCreated reaches loadInitialData, or the lateinit access throws.
 */
package co.valmera.app.ui.tutor.grow.common

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.views.FragmentVideoTemplatesBinding
import extensions.notEqual
import extensions.toVisibility
import co.valmera.app.R
import co.valmera.app.data.model.grow.common.MarketingFilterTag
import co.valmera.app.data.model.grow.videos.VideoCollateralFiltersResponse
import co.valmera.app.data.model.grow.videos.VideoTemplate
import co.valmera.app.data.model.grow.videos.VideoTemplates
import co.valmera.app.data.model.videostore.course.Label
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.tutor.grow.videos.GrowVideoPlayActivity
import co.valmera.app.ui.tutor.grow.videos.MyVideosActivity
import co.valmera.app.utils.ImageUtils
import tags.MarketingTagAdapter
import helpers.ClipboardUtils
import viewmodel.VideoCollateralViewModel
import analytics.Analytics
import templates.VideoTemplatesAdapter
import resource.Resource

class VideoTemplatesFragment : BaseFragment() {

    /**
     * Scoped to the host activity through ViewModelProvider(requireActivity()), so other fragments
     * of that activity get the same instance and its selected tag.
     */
    private lateinit var viewModel: VideoCollateralViewModel
    /**
     * Set only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: FragmentVideoTemplatesBinding? = null
    /**
     * Created once per fragment instance, so it and its items outlive a recreated view.
     */
    private var adapter: VideoTemplatesAdapter = VideoTemplatesAdapter()
    private val binding get() = _binding!!
    private val touchListener = TemplateTouchListener()

    override fun setupViews(view: View) {
        // The view model comes first because observeViewModel and the listeners installed next
        // read it.
        initViewModel()
        setupRecyclerView()
        observeViewModel()
        setupSwipeRefresh()
    }

    /**
     * Returns the tag whose category matches the "PARAM_INITIAL_CATEGORY" argument, with its
     * index. It falls back to the first category at index 0 when the argument is absent or matches
     * nothing, and to no tag when there are no categories.
     */
    private fun findInitialCategory(response: VideoCollateralFiltersResponse?): Pair<MarketingFilterTag?, Int> {
        val categories = response?.videoFilters?.templateCategories
        val initial = arguments?.getString("PARAM_INITIAL_CATEGORY")

        if (initial == null) {
            return Pair(categories?.getOrNull(0), 0)
        }

        categories?.forEachIndexed { index, tag ->
            if (tag.category == initial) {
                // A non-local return from the inline forEachIndexed, so the first matching
                // category wins and the loop stops there.
                return Pair(tag, index)
            }
        }

        return Pair(categories?.getOrNull(0), 0)
    }

    private fun setupRecyclerView() {
        adapter.setClickListener(object : VideoTemplatesAdapter.VideoTemplateClickListener {
            override fun onVideoTemplateClick(videoTemplate: VideoTemplate) {
                // The player also receives the currently selected tag's category, which may be
                // null before any filters have loaded.
                val startIntent = GrowVideoPlayActivity.getIntent(
                    this@VideoTemplatesFragment.requireContext(),
                    videoTemplate,
                    "SOURCE_SCREEN_TEMPLATE",
                    viewModel.selectedTag?.category
                )
                this@VideoTemplatesFragment.startActivity(startIntent)
            }
        })

        binding.templatesRecycler.apply {
            layoutManager = WrapContentLinearLayoutManager(requireContext())
            adapter = this@VideoTemplatesFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (recyclerView.layoutManager != null) {
                        val lastVisiblePosition =
                            (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                        // Fires when the last row is visible; for example, with 20 items, a last
                        // visible position of 19 gives 20 and requests the next page.
                        if (lastVisiblePosition + 1 == recyclerView.adapter?.itemCount) {
                            // onScrolled fires repeatedly at the bottom, so isLoading and hasMore
                            // stop duplicate or useless page requests. The flag passed here is
                            // false, while tab clicks and refresh pass true.
                            if (!viewModel.isLoading && viewModel.hasMore) {
                                viewModel.selectedTag?.let {
                                    viewModel.selectCategory(it.category, false)
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Fades the tab just past the last fully visible one to 0.8 alpha and keeps the last fully
     * visible tab opaque. When no tab is fully visible, the position is -1, findViewByPosition
     * returns null, and only position 0 is faded.
     */
    inner class CenterAlphaScrollListener(private val tabsRecycler: RecyclerView) :
        RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (recyclerView.layoutManager == null) return
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val lastCompletelyVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()
            layoutManager.findViewByPosition(lastCompletelyVisiblePosition)?.alpha = 1.0f
            val nextPosition = lastCompletelyVisiblePosition + 1
            // Bounds the next position by the item count, so the last tab never looks up a view
            // past the end.
            if (nextPosition < (tabsRecycler.adapter?.itemCount ?: 0)) {
                layoutManager.findViewByPosition(nextPosition)?.alpha = 0.8f
            }
        }
    }

    private fun setupCategoryTabs(list: List<MarketingFilterTag>) {
        binding.tabsRecycler.apply {
            adapter = MarketingTagAdapter(
                list as? ArrayList<MarketingFilterTag>,
                this.resources.getColor(R.color.colorPrimary),
                object : MarketingTagAdapter.OnTagClickListener {
                    override fun onTagClick(tag: MarketingFilterTag, position: Int) {
                        // Loads the clicked category's templates before the tag is stored as
                        // selected, then scrolls the tab strip so the clicked tab sits 20 pixels
                        // from its start.
                        viewModel.selectCategory(tag.category, true)
                        viewModel.setSelectedTag(tag)
                        with(binding.tabsRecycler.layoutManager as LinearLayoutManager) {
                            scrollToPositionWithOffset(position, 20)
                        }
                    }
                }
            )
            layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
            addOnScrollListener(CenterAlphaScrollListener(this))
            // The shared touch listener keeps horizontal drags on the tabs from being taken by an
            // enclosing scrolling parent.
            addOnItemTouchListener(touchListener)
        }
    }

    private fun setupSwipeRefresh() {
        binding.swipeRefresh.setOnRefreshListener { refreshTemplates() }
    }

    /**
     * Used as a guard by refreshTemplates, which then acts only while the swipe indicator is
     * showing.
     */
    override fun isNotRefreshing(): Boolean = !binding.swipeRefresh.isRefreshing

    private fun observeViewModel() {
        viewModel.filterResponse.observe(viewLifecycleOwner, this::handleFilterResponse)
        viewModel.templatesResponse.observe(viewLifecycleOwner, this::handleTemplatesResponse)
    }

    private fun trackEvent(eventName: String) {
        // Every event carries the screen name; tutor_id is added only for a logged-in user.
        val payload = hashMapOf<String, Any?>(
            "screen_name" to "screen_growth_templates_listing"
        )
        if (viewModel.isLoggedIn) {
            payload["tutor_id"] = viewModel.tutor.id
        }
        Analytics.sendEvent(eventName, payload, requireContext())
    }


    private fun handleTemplatesResponse(res: Resource<VideoTemplates>) {
        when (res.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.SUCCESS -> {
                val templateCount = res.data?.videoTemplates?.size ?: 0
                val shouldClear = res.data?.toClear ?: false
                // A non-empty page shows the list and either appends to or replaces the adapter's
                // items. An empty page switches to the error layout.
                if (templateCount.notEqual(0)) {
                    updateLoadingState(false, "SOURCE_POSTERS_API")
                    adapter.updateItems(res.data?.videoTemplates as ArrayList<VideoTemplate>, shouldClear)
                } else {
                    updateLoadingState(true, "SOURCE_POSTERS_API")
                }
                hideLoading()
            }

            ResourceStatus.ERROR -> {
                // Shows the error layout only if the adapter holds no items, so templates already
                // on screen stay visible when a later page fails.
                if (!adapter.itemCount.notEqual(0)) {
                    updateLoadingState(true, "SOURCE_POSTERS_API")
                }
                hideLoading()
                onError(null)
            }

            else -> {}
        }
    }

    private fun handleFilterResponse(res: Resource<VideoCollateralFiltersResponse>) {
        when (res.status) {
            ResourceStatus.LOADING -> {
                showLoading()
            }

            ResourceStatus.SUCCESS -> {
                hideLoading()
                bindEmblem(res.data?.videoFilters?.emblem, res.data?.videoFilters?.userVideoCount)
                val (initialCategory, index) = findInitialCategory(res.data)
                // The tag is stored first so that pagination and the player can read
                // viewModel.selectedTag.
                initialCategory?.let { viewModel.setSelectedTag(it) }
                initialCategory?.let {
                    // Marked selected before setupCategoryTabs creates the adapter, so the
                    // starting tab can be highlighted when it is first bound.
                    it.isSelected = true
                    viewModel.selectCategory(it.category, true)
                }
                // The tabs are built only when the response has categories; otherwise the scroll
                // below finds no adapter to scroll.
                res.data?.videoFilters?.templateCategories?.let { setupCategoryTabs(it) }
                binding.tabsRecycler.layoutManager?.scrollToPosition(index)
                // The filter source also reveals the tab strip, which the templates source never
                // touches.
                updateLoadingState(false, "SOURCE_FILTER_API")
            }

            ResourceStatus.ERROR -> {
                hideLoading()
                onError(null)
                updateLoadingState(true, "SOURCE_FILTER_API")
            }

            else -> {}
        }
    }

    private fun bindEmblem(emblem: Label?, userVideoCount: Int?) {
        // Hidden when the user's video count is 0; the click listener below is attached whether or
        // not emblem data is present.
        binding.emblem.root.visibility = userVideoCount.notEqual(0).toVisibility()
        binding.emblem.root.apply {
            emblem?.let { emblem ->
                binding.emblem.headerText.text = emblem.header
                binding.emblem.subHeaderText.text = emblem.subHeader
                // Styling or image loading failures are logged and skipped, so the header texts
                // set above still show; the string arguments are fallback colours.
                try {
                    ImageUtils.setTextColor(binding.emblem.headerText, emblem.color, "white")
                    ImageUtils.setTextColor(binding.emblem.subHeaderText, emblem.color, "white")
                    ImageUtils.setBackground(binding.emblem.container, emblem.bgColor, "#7E57C2")
                    ImageUtils.loadImage(
                        binding.emblem.icon,
                        emblem.iconUrl,
                        R.drawable.ic_my_video_logo
                    )
                } catch (e: Exception) {
                    ClipboardUtils.log(e)
                }
            }
            setOnClickListener { openMyVideos(this) }
        }
    }

    private fun openMyVideos(view: View) {
        trackEvent("grow_video_your_videos_click")
        startActivity(Intent(requireContext(), MyVideosActivity::class.java))
    }

    override fun showLoading() {
        binding.swipeRefresh.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeRefresh.isRefreshing = false
    }

    /**
     * The error layout and the templates list are always shown exclusively of each other; only the
     * filter source also toggles the tabs.
     */
    private fun updateLoadingState(isError: Boolean, fromSource: String) {
        binding.errorLayout.root.visibility = isError.toVisibility()
        binding.templatesRecycler.visibility = (!isError).toVisibility()
        when (fromSource) {
            "SOURCE_FILTER_API" -> {
                binding.tabsRecycler.visibility = (!isError).toVisibility()
            }
        }
    }

    private fun refreshTemplates() {
        // SwipeRefreshLayout sets its refreshing state before calling the listener, so this check
        // passes for a user swipe. The selected category is then reloaded with the flag set to
        // true.
        if (!isNotRefreshing()) {
            // Guards against a refresh arriving before initViewModel has assigned the lateinit
            // field.
            if (::viewModel.isInitialized) {
                viewModel.selectedTag?.category?.let { category -> viewModel.selectCategory(category, true) }
            }
        }
    }

    private fun initViewModel() {
        // Injection must run first because viewModelFactory is supplied by it.
        activityComponent.inject(this)
        viewModel = ViewModelProvider(
            requireActivity(),
            viewModelFactory
        )[VideoCollateralViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentVideoTemplatesBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone; the adapter field is kept for the next
        // view.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, including when returning from the back stack.
        viewModel.loadInitialData()
    }


    // Keeps the parent from stealing horizontal swipes on the category tabs.
    inner class TemplateTouchListener : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // Sent on every intercepted event, starting with the down event, before the parent can
            // claim the gesture. Returning false lets the RecyclerView keep handling its own
            // scrolling.
            rv.parent.requestDisallowInterceptTouchEvent(true)
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit
    }
}
