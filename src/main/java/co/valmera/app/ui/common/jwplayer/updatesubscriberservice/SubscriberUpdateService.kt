package co.valmera.app.ui.common.jwplayer.updatesubscriberservice

import android.app.Service
import android.content.Intent
import android.os.IBinder
import co.valmera.app.ui.base.BaseView
import core.AppGraph
import io.reactivex.rxjava3.disposables.CompositeDisposable
import tutor.home.HomeScreensViewModel

/** Sends the stored subscriber (playback) data to the backend, then stops. */
class SubscriberUpdateService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The home's view model sends it, with no screen to report to.
        val graph = AppGraph.getInstance()
        HomeScreensViewModel(graph.dataManager, CompositeDisposable(), graph.schedulerProvider, object : BaseView {},
            application).syncSubscriberData()
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
