/*
 * Robolectric tests of the Grow screen's posters and video templates modes, each opened through
 * the deeplink navigator against a BackendRule server. The helpers idle the main looper until the
 * swipe refresh stops, tap tag chips, scroll a list to its end to ask for the next page, and call
 * the refresh listener directly. The tests edit the backend store (adding a poster, making a tag's
 * pages fail, emptying the video data) and check paging, tag switches, refreshes, error layouts
 * and the emblem.
 */
package co.valmera.app.ui.tutor.grow.common

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.tutor.grow.videos.GrowVideoPlayActivity
import co.valmera.app.ui.tutor.grow.videos.MyVideosActivity
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import helpers.DeeplinkNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import support.BackendRule
import support.signIn
import support.waitFor
import viewmodel.VideoCollateralViewModel
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GrowTest {
    @get:Rule
    val server = BackendRule()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: GrowActivity
    /**
     * Like the getters below, this looks the view up on each use, because open replaces the
     * activity.
     */
    private val refresh get() = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
    private val posters get() = activity.findViewById<RecyclerView>(R.id.postersRecycler)
    private val templates get() = activity.findViewById<RecyclerView>(R.id.templatesRecycler)
    /**
     * The chips live in tagsRecycler in the posters layout and in tabsRecycler in the video one;
     * whether postersRecycler exists tells which layout is shown.
     */
    private val chips get() = activity.findViewById<RecyclerView>(if (posters != null) R.id.tagsRecycler else R.id.tabsRecycler)
    private val emblem get() = activity.findViewById<View>(R.id.emblem)
    private fun <T : View> view(id: Int) = activity.findViewById<T>(id)

    /**
     * Reads only the laid-out children, so it can return fewer titles than the adapter holds, such
     * as four titles against six items.
     */
    private fun titles(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.cardTitle).text.toString() }

    private fun login() = server.signIn()

    /** Opens the screen the way the home's tabs do, through the deeplink navigator. */
    private fun open(screen: String, argument: String? = null) {
        DeeplinkNavigator.openDeeplink(app, DeeplinkModel(screen, argument))
        // Builds the activity from the intent the navigator started.
        activity = Robolectric.buildActivity(GrowActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        settle()
    }

    /**
     * Each poll advances the main looper by 50 ms and stops once the refresh indicator is off, so
     * work posted to the main thread gets to run.
     */
    private fun settle() = waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); !refresh.isRefreshing }

    private fun tapChip(position: Int) {
        // The chip must already be laid out, or the view holder is null and the !! throws.
        chips.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle()
    }

    /** Scrolls the list to its end (from a little above it, so that it moves). */
    private fun scrollToEnd(list: RecyclerView) {
        list.scrollBy(0, -300)
        list.scrollBy(0, 5000)
    }

    /** What a pull does at its end: the layout is set refreshing (when [refreshing]) and calls its listener. */
    private fun pull(refreshing: Boolean = true) {
        refresh.isRefreshing = refreshing
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun postersShowTagsPageOnScrollSwitchTagAndRefresh() {
        open("POSTERS")
        assertEquals(listOf("Good morning", "Festivals", "Results"),
            (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() })
        assertEquals(Color.WHITE, (chips.getChildAt(0) as TextView).currentTextColor)
        assertEquals(listOf("Rise and learn", "Fresh start", "Morning maths", "Coffee and notes"), titles(posters))
        // The first page gives six posters; scrolling to the end loads the second, which makes
        // eight.
        assertEquals(6, posters.adapter!!.itemCount)

        scrollToEnd(posters)
        settle()
        assertEquals(8, posters.adapter!!.itemCount)

        tapChip(1)
        assertEquals(listOf("Diwali greetings", "Holi offer", "Eid wishes"), titles(posters))

        // Adds a poster to the shown tag; a pull reloads that tag's first page, and the new poster
        // comes last.
        server.backend.store.list("growPosters")
            .add(Gson().fromJson("""{"id":12,"tagId":2,"title":"Navratri","color":"#884EA0"}""", JsonObject::class.java))
        pull()
        settle()
        assertEquals("Navratri", titles(posters).last())
    }

    @Test
    fun videoTemplatesShowEmblemPageOpenATemplateAndYourVideos() {
        login()
        open("VIDEO_TEMPLATES")
        assertEquals(View.VISIBLE, emblem.visibility)
        assertEquals("Your videos", view<TextView>(R.id.headerText).text.toString())
        assertEquals(Color.parseColor("#FDEBD0"), view<TextView>(R.id.subHeaderText).currentTextColor)
        assertEquals(Color.parseColor("#1E5AA8"), (emblem.background as ColorDrawable).color)
        assertEquals(listOf("Admissions open", "New batch starts"), titles(templates))
        val fragments = activity.supportFragmentManager
        val fragment = fragments.findFragmentById(android.R.id.content)!!
        fragments.beginTransaction().detach(fragment).commitNow() // its view is rebuilt: each page still comes once
        fragments.beginTransaction().attach(fragment).commitNow()
        // The rebuilt view loads the filters and the first page again: wait for both, not just one.
        val model = ViewModelProvider(activity)[VideoCollateralViewModel::class.java]
        // isLoading stays true while a templates request is in flight, so this waits until both
        // the filters and the page have answered.
        waitFor { model.filterResponse.value?.status != ResourceStatus.LOADING && !model.isLoading }
        settle()
        scrollToEnd(templates)
        settle()
        // Three templates on the first page plus two on the second.
        assertEquals(5, templates.adapter!!.itemCount)

        tapChip(1)
        assertEquals(listOf("Festive greetings"), titles(templates))
        templates.getChildAt(0).performClick()
        val play = shadowOf(app).nextStartedActivity
        assertEquals(GrowVideoPlayActivity::class.java.name, play.component!!.className)
        // The player receives the category of the selected tab.
        assertEquals("festivals", play.getStringExtra(GrowVideoPlayActivity.EXTRA_CATEGORY))
        val player = Robolectric.buildActivity(GrowVideoPlayActivity::class.java, play).setup().get()
        val video = player.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as VideoView
        // The player's only content is a VideoView set to the template's URL.
        assertEquals("https://media.valmera.test/grow/festive.mp4", shadowOf(video).videoURIString)

        emblem.performClick()
        val mine = Robolectric.buildActivity(MyVideosActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The your-videos screen shows the signed-in user's name and type.
        assertEquals("Your videos: Signed in as Asha Tutor (tutor)",
            (mine.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text)
        assertTrue(ShadowLog.getLogsForTag("Analytics").any {
            // The emblem click is logged with the tutor's id.
            it.msg.contains("grow_video_your_videos_click") && it.msg.contains("tutor_id=101")
        })
    }

    @Test
    fun initialTagComesFromTheArgumentElseTheFirst() {
        // An argument matching a tag selects it (second chip highlighted); an unknown one, such as
        // "9" or "sports", falls back to the first tag.
        open("POSTERS", "2")
        assertEquals(listOf("Diwali greetings", "Holi offer", "Eid wishes"), titles(posters))
        assertEquals(Color.WHITE, (chips.getChildAt(1) as TextView).currentTextColor)
        open("POSTERS", "9")
        assertEquals("Rise and learn", titles(posters).first())

        login()
        open("VIDEO_TEMPLATES", "festivals")
        assertEquals(listOf("Festive greetings"), titles(templates))
        open("VIDEO_TEMPLATES", "sports")
        assertEquals("Admissions open", titles(templates).first())
    }

    @Test
    fun pagingStopsOnTheLastPageAndATagSwitchRestartsIt() {
        open("POSTERS")
        scrollToEnd(posters)
        settle()
        scrollToEnd(posters)
        // On the last page a further scroll starts no load, so the count stays at eight.
        assertFalse(refresh.isRefreshing)
        assertEquals(8, posters.adapter!!.itemCount)
        tapChip(1)
        // Switching away and back restarts the first tag at its first page of six.
        tapChip(0)
        assertEquals(6, posters.adapter!!.itemCount)
        scrollToEnd(posters)
        settle()
        assertEquals(8, posters.adapter!!.itemCount)

        login()
        open("VIDEO_TEMPLATES")
        scrollToEnd(templates)
        settle()
        scrollToEnd(templates)
        assertFalse(refresh.isRefreshing)
        tapChip(1)
        tapChip(0)
        // Back to the first page of three templates after the switch.
        assertEquals(3, templates.adapter!!.itemCount)
    }

    @Test
    fun refreshReloadsTheFirstPageOnlyWhileRefreshing() {
        open("POSTERS")
        scrollToEnd(posters)
        settle()
        // A pull while not refreshing reloads nothing, so the count stays at eight; only a
        // refreshing pull replaces the list with the first page.
        pull(refreshing = false)
        assertFalse(refresh.isRefreshing)
        assertEquals(8, posters.adapter!!.itemCount)
        pull()
        settle()
        assertEquals(6, posters.adapter!!.itemCount)

        login()
        open("VIDEO_TEMPLATES")
        scrollToEnd(templates)
        settle()
        pull(refreshing = false)
        assertEquals(5, templates.adapter!!.itemCount)
        pull()
        settle()
        // The refresh drops the second page, leaving the first three templates.
        assertEquals(3, templates.adapter!!.itemCount)
    }

    @Test
    fun scrollAfterAFailedTagSwitchPagesTheShownTag() {
        open("POSTERS")
        val tags = server.backend.store.list("growPosterTags")
        val festivals = tags.remove(1) // its pages now fail
        tapChip(1)
        // Restored before the scroll, so a request for that tag would succeed; the count then
        // shows which tag was paged.
        tags.add(festivals)
        scrollToEnd(posters)
        settle()
        assertEquals(8, posters.adapter!!.itemCount) // the first tag's second page, not the festivals' one
    }

    @Test
    fun errorLayoutShowsOnlyWhenNothingIsShown() {
        open("POSTERS")
        server.backend.store.list("growPosterTags").remove(0) // the first tag's pages now fail
        scrollToEnd(posters)
        settle()
        // The failed second page keeps the six posters shown and shows no full-screen layout.
        assertEquals(View.GONE, view<View>(R.id.loadingLayout).visibility)
        assertEquals(6, posters.adapter!!.itemCount)
        tapChip(2) // no posters
        tapChip(0)
        // With no posters shown and the first tag failing, the full-screen layout shows and the
        // list hides.
        assertEquals(View.VISIBLE, view<View>(R.id.loadingLayout).visibility)
        assertEquals(View.GONE, posters.visibility)

        open("VIDEO_TEMPLATES") // logged out: the filters fail
        assertEquals(View.VISIBLE, view<View>(R.id.errorLayout).visibility)
        assertEquals(View.GONE, view<View>(R.id.tabsRecycler).visibility)
    }

    @Test
    fun emblemHiddenAtZeroVideosAndColoursFallBack_noCategoriesNoTabs() {
        login()
        // Empties the user's videos and the categories, and drops the emblem's colours, to check
        // the defaults.
        server.backend.store.data.add("growUserVideos", JsonArray())
        server.backend.store.data.add("growTemplateCategories", JsonArray())
        server.backend.store.`object`("growEmblem").apply { remove("color"); remove("bgColor") }
        open("VIDEO_TEMPLATES")
        // Zero videos hide the emblem; the header falls back to white, the background to its
        // default colour, and no tabs are shown.
        assertEquals(View.GONE, emblem.visibility)
        assertEquals(Color.WHITE, view<TextView>(R.id.headerText).currentTextColor)
        assertEquals(Color.parseColor("#7E57C2"), (emblem.background as ColorDrawable).color)
        assertEquals(0, chips.adapter?.itemCount)
    }
}
