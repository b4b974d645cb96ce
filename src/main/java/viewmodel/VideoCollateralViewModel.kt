/*
 * Loads the video filters and a category's video templates page by page through the data manager,
 * running each request on the io scheduler and publishing a loading, then a success or error
 * Resource, to LiveData on the ui scheduler. selectCategory tracks the last page loaded and
 * whether more follow, and isLoading is true while a templates request is in flight. Every
 * subscription is also held in one CompositeDisposable, which onCleared clears.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.grow.common.MarketingFilterTag
import co.valmera.app.data.model.grow.videos.VideoCollateralFiltersResponse
import co.valmera.app.data.model.grow.videos.VideoTemplates
import data.DataManager
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import resource.Resource
import rx.SchedulerProvider

/** The video filters (categories, the "your videos" emblem) and a category's templates page by page. */
class VideoCollateralViewModel(private val dataManager: DataManager, private val schedulers: SchedulerProvider) :
    ViewModel() {
    private val disposables = CompositeDisposable()
    /**
     * The templates request in flight; doFinally sets it back to null, so isLoading reads it as "a
     * page is loading".
     */
    private var templatesCall: Disposable? = null
    /**
     * The last page that loaded successfully, 0 before any. It moves only on success, so a failed
     * request leaves the next call asking for the same page.
     */
    private var page = 0
    private var tag: MarketingFilterTag? = null

    val filterResponse = MutableLiveData<Resource<VideoCollateralFiltersResponse>>()
    val templatesResponse = MutableLiveData<Resource<VideoTemplates>>()
    val selectedTag get() = tag
    val isLoggedIn get() = dataManager.isLoggedIn
    val tutor: UserBaseModel get() = dataManager.user
    val isLoading get() = templatesCall != null
    var hasMore = false
        private set

    fun setSelectedTag(tag: MarketingFilterTag) {
        this.tag = tag
    }

    fun loadInitialData() {
        filterResponse.value = Resource.loading()
        disposables.add(dataManager.getVideoFilters()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ filterResponse.value = Resource.success(it) },
                { filterResponse.value = Resource.error(Resource.errorOf(it)) }))
    }

    /** Loads the first page of the category (replacing the shown templates) or the page after the last one loaded. */
    fun selectCategory(category: String?, isFirst: Boolean) {
        // Only the newest request may publish, so a late answer for an earlier category or page
        // can never land after the new one.
        templatesCall?.dispose()
        // After page 2 has loaded, isFirst false asks for page 3, while isFirst true asks for page
        // 1 whatever page holds.
        val next = if (isFirst) 1 else page + 1
        templatesResponse.value = Resource.loading()
        templatesCall = dataManager.getVideoTemplates(category, next)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .doFinally { templatesCall = null }
            .subscribe({
                page = next
                hasMore = it.hasMore
                // Tells the observer whether this page replaces the shown templates (a first page)
                // or is appended to them.
                it.toClear = isFirst
                templatesResponse.value = Resource.success(it)
            }, { templatesResponse.value = Resource.error(Resource.errorOf(it)) })
        // Also held in disposables so that onCleared cancels a request still running.
        disposables.add(templatesCall!!)
    }

    override fun onCleared() = disposables.clear()
}
