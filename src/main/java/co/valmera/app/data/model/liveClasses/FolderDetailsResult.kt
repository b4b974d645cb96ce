package co.valmera.app.data.model.liveClasses

import java.io.Serializable

/** A folder of a course, as the folder picker lists it. */
data class FolderDetailsResult(val id: Int = 0, val name: String? = null, val subFolderCount: Int? = null) : Serializable

/** One page of folders and how many match in all. */
class FolderDetailsResponse(val folderDetailsResult: ArrayList<FolderDetailsResult>? = null, val folderCount: Int? = null)
