package helpers

import co.valmera.app.data.model.offline.OfflineItemsResponse
import co.valmera.app.ui.common.offline.manager.OfflineManager
import data.DataManager

object OfflineSyncer {
    /**
     * Deletes the downloads the backend no longer allows (absent or expired). A background sync
     * (not [isManualSync]) also records the time, which the daily sync counts from.
     */
    fun syncItems(dataManager: DataManager, offlineManager: OfflineManager, response: OfflineItemsResponse,
                  isManualSync: Boolean, onSynced: Runnable?) {
        val allowed = response.items.orEmpty().filter { !it.isExpired }.map { it.contentId }
        offlineManager.getItems().filter { it !in allowed }.forEach { offlineManager.delete(it) }
        if (!isManualSync) dataManager.setLastSyncTime(System.currentTimeMillis())
        onSynced?.run()
    }
}
