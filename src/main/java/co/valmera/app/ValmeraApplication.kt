/*
 * Sets up a static context and the app graph when the process starts; the companion holds
 * process-wide state.
 */
package co.valmera.app

import android.app.Application
import android.content.Context
import core.AppGraph
import helpers.BadgeManager

class ValmeraApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
        AppGraph.init(this)
    }

    /**
     * Builds a new BadgeManager on each call over the graph's data manager.
     */
    fun getBadgeManager() = BadgeManager(AppGraph.getInstance().dataManager)

    companion object {
        // Reading it before onCreate throws, since it is lateinit.
        lateinit var context: Context

        /** Failed API calls since the last successful one. */
        var apiErrorCount = 0

        var isSessionTokenFetched = false
    }
}
