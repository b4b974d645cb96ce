/*
 * Keeps the state of a free-test folder browser: the current folder id, search text, sort order
 * and paging position. Pages load through getFreeTests into testListLiveData or testFolderLiveData
 * by mode, while deletes and the shared-test lookup go through call into their own LiveData.
 * Changing folder or search only raises flagLiveData, and a load after resetPaging starts again
 * from offset 0. All requests join one CompositeDisposable that onCleared disposes.
 */
package freetests

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.model.freeresources.FolderNavigation
import co.valmera.app.data.model.freeresources.ResponseData
import co.valmera.app.data.model.freeresources.TestFolderListItem
import co.valmera.app.utils.AppConstants.UserType
import co.valmera.app.utils.Constants
import data.DataManager
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import resource.Resource
import rx.SchedulerProvider

/** A free-test folder page by page: stats mode for tutors, preview mode for students, nothing for parents. */
class TestViewModel(private val dataManager: DataManager, private val schedulers: SchedulerProvider) : ViewModel() {

    private val disposables = CompositeDisposable()
    private var pageRequest: Disposable? = null
    /**
     * Starts as the created-at sort; setSortOrder affects only pages requested afterwards.
     */
    private var sortOrder = Constants.SortOption.CREATED_AT.value
    /**
     * Count of items received so far, sent as the next page's start.
     */
    private var offset = 0

    val testListLiveData = MutableLiveData<Resource<ResponseData>>()
    val testFolderLiveData = MutableLiveData<Resource<ResponseData>>()
    val refreshLiveData = MutableLiveData<Resource<Any>>()
    val listStatusLiveData = MutableLiveData<Resource<Any>>()
    val cmsUrlLiveData = MutableLiveData<Resource<String>>()
    /** Set when the list is to load again from page one. */
    val flagLiveData = MutableLiveData<Boolean>()
    /**
     * Text pushed here updates searchQuery through the subscription made in init.
     */
    val searchSubject: PublishSubject<String> = PublishSubject.create()

    var parentFolderId = ""
        private set
    var searchQuery: String? = null
        private set
    var isLoading = false
        private set
    var hasNextPage = true
        private set

    /**
     * Describes the open folder as a folder-typed item carrying the current parent id.
     */
    val currentFolder get() = TestFolderListItem(parentFolderId, "folder")
    /**
     * The second flag needs more than one page: after a first full page offset is 10, not above
     * PAGE_SIZE; after a second it is 20.
     */
    val navigation get() = FolderNavigation(!isAtRootFolder, offset > PAGE_SIZE)
    val isAtRootFolder get() = parentFolderId.isEmpty()
    /**
     * Each mode compares dataManager.userType with one UserType value on every read.
     */
    val isStatsMode get() = dataManager.userType == UserType.TUTOR.value
    val isPreviewMode get() = dataManager.userType == UserType.STUDENT.value
    val isChildAccountOnly get() = dataManager.userType == UserType.PARENT.value
    val hasAnnouncements get() = isPreviewMode

    init {
        // Text equal to the current query, with null read as empty, is dropped so repeats don't
        // reload; new text is stored and the reload flag raised.
        disposables.add(searchSubject.filter { it != searchQuery.orEmpty() }.subscribe {
            searchQuery = it
            flagLiveData.value = true
        })
    }

    /**
     * Only records the folder and raises the reload flag; paging is reset separately.
     */
    fun setParentFolderId(id: String) {
        parentFolderId = id
        flagLiveData.value = true
    }

    fun setSortOrder(order: String) {
        sortOrder = order
    }

    /** Drops a page still on its way; the next load is the first page. */
    fun resetPaging() {
        // Removing from the CompositeDisposable also disposes the request, so a late reply can't
        // add to the reset offset.
        pageRequest?.let { disposables.remove(it) }
        isLoading = false
        offset = 0
        hasNextPage = true
    }

    /**
     * Preview pages go to testListLiveData and stats pages to testFolderLiveData; both share one
     * offset.
     */
    fun loadPreviewTests() = loadPage("preview", testListLiveData)

    fun loadStatsTests() = loadPage("stats", testFolderLiveData)

    private fun loadPage(mode: String, target: MutableLiveData<Resource<ResponseData>>) {
        isLoading = true
        target.value = Resource.loading()
        // offset, searchQuery and sortOrder are read when the request is made, not when it
        // replies.
        pageRequest = dataManager.getFreeTests(parentFolderId, mode, offset, PAGE_SIZE, searchQuery, sortOrder)
            .subscribeOn(schedulers.io()).observeOn(schedulers.ui()).subscribe({
                val size = it.testFolderList?.size ?: 0
                isLoading = false
                offset += size
                // A full page of 10 keeps hasNextPage true; fewer items end paging.
                hasNextPage = size == PAGE_SIZE
                target.value = Resource.success(it)
            }, {
                isLoading = false
                target.value = Resource.error(Resource.errorOf(it))
            }).also { disposables.add(it) }
    }

    fun deleteTest(id: String?) = call(dataManager.deleteFreeTest(id), refreshLiveData)

    fun deleteFolder(id: String) = call(dataManager.deleteTestFolder(id), listStatusLiveData)

    /**
     * Reads the response's cmsUrl field as a string; an exception thrown in map reaches the error
     * branch.
     */
    fun openSharedTest(id: String) = call(dataManager.getSharedTest(id).map { it.get("cmsUrl").asString }, cmsUrlLiveData)

    /**
     * Posts loading, then success or error on the UI scheduler; the subscription joins disposables
     * so onCleared stops it.
     */
    private fun <T : Any> call(single: Single<out T>, target: MutableLiveData<Resource<T>>) {
        target.value = Resource.loading()
        disposables.add(single.subscribeOn(schedulers.io()).observeOn(schedulers.ui())
            .subscribe({ target.value = Resource.success(it) }, { target.value = Resource.error(Resource.errorOf(it)) }))
    }

    /**
     * Disposes pending pages and calls along with the search subscription from init.
     */
    override fun onCleared() = disposables.dispose()

    companion object {
        const val PAGE_SIZE = 10
    }
}
