package co.valmera.app.ui.tutor.grow.common

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.login_signup_otp.LoginResponse
import com.google.gson.Gson
import core.AppGraph
import helpers.DeeplinkNavigator
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.BackendRule
import support.waitFor
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GrowTest {
    @get:Rule
    val server = BackendRule()

    private lateinit var activity: GrowActivity
    private val refresh get() = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
    private fun list(id: Int) = activity.findViewById<RecyclerView>(id)
    private fun titles(id: Int) = (0 until list(id).childCount).map {
        list(id).getChildAt(it).findViewById<TextView>(R.id.cardTitle).text.toString()
    }

    private fun login() {
        val token = server.backend.store.issueToken(101)
        AppGraph.getInstance().dataManager.saveLogin(Gson().fromJson(
            """{"accessToken":"$token","orgId":"org-1","user":{"id":101,"type":"tutor"}}""", LoginResponse::class.java))
    }

    private fun open(screen: String, argument: String? = null) {
        val app = RuntimeEnvironment.getApplication()
        DeeplinkNavigator.openDeeplink(app, DeeplinkModel(screen, argument))
        activity = Robolectric.buildActivity(GrowActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        settle()
    }

    private fun settle() {
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); !refresh.isRefreshing }
    }

    /** What a pull does at its end: the layout starts refreshing (if [refreshing]) and calls its listener. */
    private fun pull(refreshing: Boolean = true) {
        refresh.isRefreshing = refreshing
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun postersPageTagsAndRefresh() {
        open("POSTERS")
        println("tags=${list(R.id.tagsRecycler).adapter?.itemCount} posters=${list(R.id.postersRecycler).adapter?.itemCount} children=${list(R.id.postersRecycler).childCount} h=${list(R.id.postersRecycler).height} titles=${titles(R.id.postersRecycler)}")
        list(R.id.postersRecycler).scrollBy(0, 5000)
        println("refreshing=${refresh.isRefreshing}")
        settle()
        println("posters=${list(R.id.postersRecycler).adapter?.itemCount} titles=${titles(R.id.postersRecycler)}")
        list(R.id.tagsRecycler).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle()
        println("posters=${list(R.id.postersRecycler).adapter?.itemCount} titles=${titles(R.id.postersRecycler)}")
        server.backend.store.list("growPosters").add(Gson().fromJson("""{"id":12,"tagId":2,"title":"New","color":"#000000"}""", com.google.gson.JsonObject::class.java))
        pull()
        println("after pull refreshing=${refresh.isRefreshing}")
        settle()
        println("posters=${list(R.id.postersRecycler).adapter?.itemCount} titles=${titles(R.id.postersRecycler)}")
    }
}
