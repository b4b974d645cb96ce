package helpers

import data.DataManager

/** The unread-notification badge: the count the data manager keeps, shown only in a session. */
class BadgeManager(private val dataManager: DataManager) {
    fun getDataManager() = dataManager

    fun reset() = dataManager.setUnreadCount(0)

    fun updateCount(token: String?, count: Int) {
        if (token != null) dataManager.setUnreadCount(count)
    }
}
