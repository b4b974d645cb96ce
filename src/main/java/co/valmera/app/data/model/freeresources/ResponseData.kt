package co.valmera.app.data.model.freeresources

/** One page of a free-test folder: its tests and subfolders, the total that match, the folder itself. */
class ResponseData(
    val total: Int = 0,
    val testFolderList: ArrayList<TestFolderListItem>? = null,
    val currentFolder: TestFolderListItem? = null,
    val navigation: FolderNavigation? = null
)

class FolderNavigation(val hasParentFolder: Boolean? = null, val hasPrevious: Boolean? = null)
