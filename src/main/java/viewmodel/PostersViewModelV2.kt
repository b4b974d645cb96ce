/*
 * Loads the poster filter tags, then loads a tag's posters page by page, keeping the last loaded
 * page, whether more pages exist and the tag they came from. A new posters fetch disposes the one
 * in flight. Results reach two LiveData as Resource states, and toClear on a successful page tells
 * the screen whether to replace or append.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.model.grow.common.MarketingFilterTag
import co.valmera.app.data.model.grow.common.PosterFilterTagsResponseModel
import co.valmera.app.data.model.grow.posters.PostersModel
import data.DataManager
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import resource.Resource
import rx.SchedulerProvider

/** The poster filter tags, and the posters of a tag page by page (the last page loaded and its tag kept). */
class PostersViewModelV2(private val dataManager: DataManager, private val schedulers: SchedulerProvider) : ViewModel() {
    private val disposables = CompositeDisposable()
    /**
     * Non-null only while a posters call is in flight, because doFinally resets it.
     */
    private var postersCall: Disposable? = null
    private var page = 0
    private var hasMore = false
    private var lastFetchedTagId: Int? = null
    private var lastSelectedFilterTag: MarketingFilterTag? = null

    val filterTagsResource = MutableLiveData<Resource<PosterFilterTagsResponseModel>>()
    val postersResource = MutableLiveData<Resource<PostersModel?>>()

    fun getFilterTags() {
        filterTagsResource.value = Resource.loading()
        disposables.add(dataManager.getPosterFilterTags()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ filterTagsResource.value = Resource.success(it) },
                { filterTagsResource.value = Resource.error(Resource.errorOf(it)) }))
    }

    /** Loads the first page of the tag (replacing the shown posters) or the page after the last one loaded. */
    fun fetchPosters(tagId: Int, isFirst: Boolean) {
        // Disposing the earlier call means its result is never posted, so a late page for an older
        // tag cannot follow a newer first page.
        postersCall?.dispose()
        // For example, after page 3 has loaded the next fetch asks for page 4, and isFirst
        // restarts at page 1.
        val next = if (isFirst) 1 else page + 1
        postersResource.value = Resource.loading()
        postersCall = dataManager.getPosters(tagId, next)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .doFinally { postersCall = null }
            .subscribe({
                // Page and tag change only on success, so a failed fetch asks again for the same
                // next page.
                page = next
                hasMore = it.hasMore
                lastFetchedTagId = tagId
                it.toClear = isFirst
                postersResource.value = Resource.success(it)
            }, { postersResource.value = Resource.error(Resource.errorOf(it)) })
        // Also held in disposables so that onCleared stops it.
        disposables.add(postersCall!!)
    }

    /**
     * Before any page has loaded, hasMore is false, so this reports true.
     */
    fun isLastPage() = !hasMore

    /** False while a page is on its way. */
    fun canFetchMlLatest() = postersCall == null

    /**
     * Null when the tags have not loaded or none matches the tag of the last successful fetch.
     */
    fun getLastFetchedFilterTag() =
        filterTagsResource.value?.data?.marketingFilterTags?.firstOrNull { it.id == lastFetchedTagId }

    fun setLastSelectedFilterTag(tag: MarketingFilterTag) {
        lastSelectedFilterTag = tag
    }

    override fun onCleared() = disposables.clear()
}
