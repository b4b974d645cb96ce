package analytics

import android.content.Context
import android.util.Log

/**
 * The app's event tracking. No analytics service is linked in, so each identified user and
 * event is written to the log under the tag "Analytics".
 */
object Analytics {
    private const val TAG = "Analytics"

    fun identifyUser(userId: Int, userType: String?, orgId: String?, context: Context) {
        Log.i(TAG, "identify user=$userId type=$userType org=$orgId")
    }

    fun logEvent(name: String, params: Map<String, Any?>?, context: Context?) {
        Log.i(TAG, "$name ${params ?: emptyMap<String, Any?>()}")
    }

    fun sendEvent(name: String, params: HashMap<String, Any?>, context: Context) = logEvent(name, params, context)
}
