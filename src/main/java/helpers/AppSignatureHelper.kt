/*
 * Computes the app's SMS Retriever hashes, one for each signing certificate, by digesting the
 * package name together with that certificate's string form.
 */
package helpers

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest

/** The app's SMS hashes (SMS Retriever): 11 characters from the package name and each signing certificate. */
class AppSignatureHelper(context: Context) : ContextWrapper(context) {

    @Suppress("DEPRECATION")
    fun getAppSignatures(): ArrayList<String> {
        val signatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
        // A null signatures array gives an empty list.
        return signatures.orEmpty().mapTo(ArrayList()) { hash(packageName, it.toCharsString()) }
    }

    private fun hash(packageName: String, signature: String): String {
        // The package name and certificate string are joined by one space before hashing.
        val digest = MessageDigest.getInstance("SHA-256").digest("$packageName $signature".toByteArray())
        // The nine leading digest bytes encode to exactly twelve Base64 characters, and only the
        // first eleven are kept.
        return Base64.encodeToString(digest.copyOf(9), Base64.NO_PADDING or Base64.NO_WRAP).substring(0, 11)
    }
}
