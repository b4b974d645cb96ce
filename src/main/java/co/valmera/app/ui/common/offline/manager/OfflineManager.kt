package co.valmera.app.ui.common.offline.manager

import android.content.Context

/** The content ids downloaded for offline viewing on this device. */
class OfflineManager(context: Context) {
    private val prefs = context.getSharedPreferences("offline_items", Context.MODE_PRIVATE)

    fun getItems(): Set<String> = prefs.getStringSet(KEY_ITEMS, null).orEmpty()

    fun delete(contentId: String) = prefs.edit().putStringSet(KEY_ITEMS, getItems() - contentId).apply()

    companion object {
        const val KEY_ITEMS = "items"
    }
}
