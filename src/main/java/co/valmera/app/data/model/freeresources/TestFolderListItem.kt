/*
 * Describes a free test or a folder of them with every field nullable and defaulting to null, so a
 * partial answer still builds; the deeplinks for preview, stats and sharing each sit inside a
 * DeeplinkHolder.
 */
package co.valmera.app.data.model.freeresources

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import java.io.Serializable

/** A free test or a folder of them (type "folder"); epoch times in milliseconds. */
data class TestFolderListItem(
    val id: String? = null,
    val type: String? = null,
    val name: String? = null,
    val testURL: String? = null,
    val noOfAttempts: Int? = null,
    val epochStartTime: Long? = null,
    val epochEndTime: Long? = null,
    val testCategory: String? = null,
    val sharedTestid: String? = null,
    val testPreview: DeeplinkHolder? = null,
    val testStats: DeeplinkHolder? = null,
    val whatsappShare: DeeplinkHolder? = null
) : Serializable

data class DeeplinkHolder(val deeplink: DeeplinkModel? = null) : Serializable
