/*
 * Login flow callback for completion or cancellation, with a helper that forwards completion.
 */
package login.flow

interface AuthCallback {

    fun onComplete()


    fun onCancel()

    object AuthCallbackUtil {
        fun notifyComplete(callback: AuthCallback) {
            callback.onComplete()
        }
    }
}
