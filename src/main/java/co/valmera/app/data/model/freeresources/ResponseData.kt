package co.valmera.app.data.model.freeresources

/** One page of a free-test folder and how many items match in all. */
class ResponseData(val total: Int = 0, val testFolderList: ArrayList<TestFolderListItem>? = null)

class FolderNavigation(val hasParentFolder: Boolean?, val hasPrevious: Boolean?)
