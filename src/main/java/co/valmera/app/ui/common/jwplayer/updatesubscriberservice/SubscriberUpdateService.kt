package co.valmera.app.ui.common.jwplayer.updatesubscriberservice

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** Sends the stored subscriber (playback) data to the backend, then stops. */
class SubscriberUpdateService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // issue 3: send the stored subscriber data
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
