/*
 * Pages folder results into folderState as Resource values: loading before each request, then
 * success or error delivered on the UI scheduler. offset advances by the number of folders each
 * page returns, and hasMorePages tells the list whether to ask for more. isLoading is true from
 * request until reply, for callers to check before loading again.
 */
package folders

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.model.liveClasses.FolderDetailsResponse
import data.DataManager
import io.reactivex.rxjava3.disposables.Disposable
import resource.Resource
import rx.SchedulerProvider

/** The folders of some courses under a parent folder, page by page, searched by name. */
class GlobalFolderStructureViewModel(private val dataManager: DataManager, private val schedulers: SchedulerProvider) : ViewModel() {

    /**
     * Used only by setSearchQuery and searchQuery; loadFolders takes its search text as an
     * argument.
     */
    private var query: String? = null
    private var offset = 0
    private var request: Disposable? = null

    val folderState = MutableLiveData<Resource<FolderDetailsResponse>>()
    val searchQuery get() = query
    var isLoading = false
        private set
    var hasMorePages = true
        private set

    fun setSearchQuery(query: String?) {
        this.query = query
    }

    /** fromStart drops a page on its way and loads the first page, otherwise the next one. */
    fun loadFolders(fromStart: Boolean, courseIds: List<Int>, parentFolderId: Int, search: String?) {
        if (fromStart) {
            // Disposing the old request keeps its late reply from adding its count to the reset
            // offset.
            request?.dispose()
            offset = 0
        }
        isLoading = true
        folderState.value = Resource.loading()
        // Course ids travel as one comma-joined string, e.g. [3, 8] as "3,8".
        request = dataManager.getCourseFolders(courseIds.joinToString(","), parentFolderId, offset, PAGE_SIZE, search)
            .subscribeOn(schedulers.io()).observeOn(schedulers.ui())
            .subscribe({
                val size = it.folderDetailsResult?.size ?: 0
                isLoading = false
                offset += size
                // A full page of 10 keeps paging on; 7 or 0 results end it.
                hasMorePages = size == PAGE_SIZE
                folderState.value = Resource.success(it)
            }, {
                isLoading = false
                folderState.value = Resource.error(Resource.errorOf(it))
            })
    }

    override fun onCleared() {
        request?.dispose()
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
