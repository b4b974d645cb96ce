// The app's start for a person at a terminal (build/run start): the backend stand-in on loopback and
// LoginLandingActivity under Robolectric; prints what the screen shows and saves target/start.png.
// With a contact (build/run start 9000000001) it also logs in with the OTP the backend texts.
package start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import co.valmera.app.R
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import core.AppGraph
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * settle idles the main looper every 50 ms until its check holds or five seconds pass, and a
 * timeout does not fail, so settle { false } simply waits the full five seconds. show prints only
 * visible views, depth-first, skipping the whole subtree of a hidden group. It brackets EditTexts,
 * showing their hint when empty, and puts Buttons in parentheses.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val backend = Backend.start(0)
        val app = RuntimeEnvironment.getApplication()
        AppGraph.settings(app).edit().putString(AppGraph.KEY_BASE_URL, backend.baseUrl()).commit()
        AppGraph.init(app)
        var activity: Activity = Robolectric.buildActivity(LoginLandingActivity::class.java).setup().get()
        val contact = System.getProperty("start.contact").orEmpty()
        if (contact.isNotEmpty()) {
            activity.findViewById<EditText>(R.id.etContact).setText(contact)
            activity.findViewById<Button>(R.id.btnGetOtp).performClick()
            settle { activity.findViewById<TextView>(R.id.tvOtpStatus).text.isNotEmpty() }
            activity.findViewById<EditText>(R.id.etOtp).setText(backend.smsOutbox.last().takeLast(4))
            activity.findViewById<Button>(R.id.btnVerify).performClick()
            var next: android.content.Intent? = null
            settle { (shadowOf(activity).nextStartedActivity ?: shadowOf(activity).nextStartedActivityForResult?.intent)?.also { next = it } != null }
            println("Opened: ${next?.component?.className}")
            @Suppress("UNCHECKED_CAST")
            next?.let { activity = Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get() }
            settle { false }
        }
        println("Screen: ${activity.javaClass.simpleName}")
        show(activity.window.decorView, "")
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/start.png")
        backend.stop()
    }

    private fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun show(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is EditText -> println("$indent[${view.text.ifEmpty { view.hint ?: "" }}]")
            is Button -> println("$indent(${view.text})")
            is TextView -> if (view.text.isNotEmpty()) println("$indent${view.text}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), "$indent  ")
    }
}
