package helpers

import co.valmera.app.ValmeraApplication
import data.DataManager

/** Ends the session on this device: the stored session goes, and a new analytics session token is due. */
object SessionCleaner {
    fun clear(dataManager: DataManager) {
        dataManager.clearSession()
        ValmeraApplication.isSessionTokenFetched = false
    }
}
