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

/**
 * A free-test folder, page by page: tutors see it in stats mode, students in preview mode, parents not
 * at all (their child's account does). Search and sort apply from the first page.
 */
class TestViewModel(private val dataManager: DataManager, private val schedulers: SchedulerProvider) : ViewModel() {

    private val disposables = CompositeDisposable()
    private var pageRequest: Disposable? = null
    private var folderId = ""
    private var sortOrder = Constants.SortOption.CREATED_AT.value
    private var offset = 0

    val testListLiveData = MutableLiveData<Resource<ResponseData>>()
    val testFolderLiveData = MutableLiveData<Resource<ResponseData>>()
    val refreshLiveData = MutableLiveData<Resource<Any>>()
    val listStatusLiveData = MutableLiveData<Resource<Any>>()
    val cmsUrlLiveData = MutableLiveData<Resource<String>>()
    /** Set whenever the list has to be loaded again from the first page. */
    val flagLiveData = MutableLiveData<Boolean>()
    val searchSubject: PublishSubject<String> = PublishSubject.create()

    var searchQuery: String? = null
        private set
    var isLoading = false
        private set
    var hasNextPage = true
        private set
    var currentFolder = TestFolderListItem()
        private set
    var navigation = FolderNavigation()
        private set

    val parentFolderId: String get() = folderId
    val isAtRootFolder: Boolean get() = folderId.isEmpty()
    val isStatsMode: Boolean get() = dataManager.userType == UserType.TUTOR.value
    val isPreviewMode: Boolean get() = dataManager.userType == UserType.STUDENT.value
    val isChildAccountOnly: Boolean get() = dataManager.userType == UserType.PARENT.value
    val hasAnnouncements: Boolean get() = isPreviewMode

    init {
        disposables.add(searchSubject.filter { it != searchQuery.orEmpty() }.subscribe {
            searchQuery = it
            flagLiveData.value = true
        })
    }

    fun setParentFolderId(id: String) {
        folderId = id
        flagLiveData.value = true
    }

    fun setSortOrder(order: String) {
        sortOrder = order
    }

    /** Drops a page still on its way, so the next load starts again from the first page. */
    fun resetPaging() {
        pageRequest?.let { disposables.remove(it) }
        isLoading = false
        offset = 0
        hasNextPage = true
    }

    fun loadPreviewTests() = loadPage("preview", testListLiveData)

    fun loadStatsTests() = loadPage("stats", testFolderLiveData)

    private fun loadPage(mode: String, target: MutableLiveData<Resource<ResponseData>>) {
        isLoading = true
        target.value = Resource.loading()
        pageRequest = dataManager.getFreeTests(folderId, mode, offset, PAGE_SIZE, searchQuery, sortOrder)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({
                val size = it.testFolderList?.size ?: 0
                isLoading = false
                offset += size
                hasNextPage = size == PAGE_SIZE
                it.currentFolder?.let { folder -> currentFolder = folder }
                it.navigation?.let { nav -> navigation = nav }
                target.value = Resource.success(it)
            }, {
                isLoading = false
                target.value = Resource.error(Resource.errorOf(it))
            })
        pageRequest?.let { disposables.add(it) }
    }

    fun deleteTest(id: String?) = call(dataManager.deleteFreeTest(id), refreshLiveData)

    fun deleteFolder(id: String) = call(dataManager.deleteTestFolder(id), listStatusLiveData)

    fun openSharedTest(id: String) = call(dataManager.getSharedTest(id).map { it.get("cmsUrl").asString }, cmsUrlLiveData)

    private fun <T : Any> call(single: Single<out T>, target: MutableLiveData<Resource<T>>) {
        target.value = Resource.loading()
        disposables.add(single.subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({ target.value = Resource.success(it) }, { target.value = Resource.error(Resource.errorOf(it)) }))
    }

    override fun onCleared() = disposables.dispose()

    companion object {
        const val PAGE_SIZE = 10
    }
}
