package support

import android.os.Looper
import backend.Backend
import core.AppGraph
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the backend stand-in on loopback and points the app's backend_base_url setting at it. */
class BackendRule : ExternalResource() {
    lateinit var backend: Backend

    override fun before() {
        backend = Backend.start(0)
        val app = RuntimeEnvironment.getApplication()
        AppGraph.settings(app).edit().putString(AppGraph.KEY_BASE_URL, backend.baseUrl()).commit()
        AppGraph.init(app)
    }

    override fun after() = backend.stop()

    /** The OTP in the last text message the backend sent. */
    fun lastOtp(): String = Regex("(\\d{4})$").find(backend.smsOutbox.last())!!.groupValues[1]
}

/** Runs the main looper until [done] holds (backend calls answer on other threads). */
fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}
