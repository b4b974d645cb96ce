/*
 * Robolectric tests of the live session screen against a BackendRule server. Each test signs in
 * tutor 101 and opens a session through the deeplink navigator, then drives the participant list
 * (search, block), the people-count modes, the hand-raise limit and the trial course panel. Some
 * tests also change the stored room, or post to the backend as other users, and wait for the
 * screen to follow. Every test builds its own activity controller, which close tears down
 * afterwards, so open must run in each test.
 */
package co.valmera.app.ui.antmedia.ui.session

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.login_signup_otp.LoginResponse
import com.google.gson.Gson
import com.google.gson.JsonObject
import core.AppGraph
import helpers.DeeplinkNavigator
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import support.BackendRule
import support.waitFor
import viewmodel.LiveSessionViewModel

@RunWith(RobolectricTestRunner::class)
class LiveSessionTest {
    @get:Rule
    val server = BackendRule()
    /**
     * Set only by open; close expects it to be set.
     */
    private lateinit var controller: ActivityController<LiveSessionActivity>
    private val activity get() = controller.get()

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    /** Signs the tutor in and opens the session as the home's deeplink does. */
    private fun open(session: String) {
        val app = RuntimeEnvironment.getApplication()
        // A bearer token for user 101, saved as the login so the app acts as that tutor.
        val token = server.backend.store.issueToken(101)
        AppGraph.getInstance().dataManager.saveLogin(Gson().fromJson(
            """{"accessToken":"$token","user":{"id":101,"type":"tutor"}}""", LoginResponse::class.java))
        // The deeplink starts an intent; the test captures it from the shadow application instead
        // of building its own.
        DeeplinkNavigator.openDeeplink(app, DeeplinkModel("LIVE_SESSION", session))
        controller = Robolectric.buildActivity(LiveSessionActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    private fun rows(): List<View> {
        // Returns an empty list until the participant list exists, so names() can be polled before
        // the room panel shows.
        val list = activity.findViewById<RecyclerView>(R.id.rvParticipants) ?: return emptyList()
        list.itemAnimator = null // rows redraw in place, laid out now
        // Robolectric runs no real layout pass, so the list is measured and laid out at a fixed
        // size here; without this it would create no child rows.
        list.requestLayout()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun names() = rows().map { it.text(R.id.tvParticipantName) }

    private fun row(name: String) = rows().first { it.text(R.id.tvParticipantName) == name }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun view(id: Int) = activity.findViewById<View>(id)

    /**
     * When the view is missing, the safe call yields null and toString gives "null", so a
     * comparison simply fails until the view appears.
     */
    private fun text(id: Int) = activity.findViewById<TextView>(id)?.text.toString()

    /**
     * The session object held in the store; tests edit it in place to change what the service
     * reports.
     */
    private fun room(id: String): JsonObject = server.backend.store.find("liveSessions", "id", id)

    /**
     * Posts as any user with a fresh token for that user and requires HTTP 200; use closes the
     * response.
     */
    private fun post(path: String, user: Int, body: String) {
        val request = Request.Builder().url(server.backend.baseUrl() + path)
            .header("Authorization", "Bearer " + server.backend.store.issueToken(user))
            .post(RequestBody.create(MediaType.parse("application/json"), body)).build()
        OkHttpClient().newCall(request).execute().use { assertEquals(200, it.code()) }
    }

    @Test
    fun roomListsSearchesBlocksAndCloses() {
        open("501")
        waitFor { names() == listOf("Ravi Student", "Kiran Rao", "Neha Iyer") }
        val search = activity.findViewById<TextView>(R.id.etSearch)
        // The surrounding spaces don't stop "kir" matching, and only one participant matches.
        search.text = "  kir "
        assertEquals(listOf("Kiran Rao"), names())
        assertEquals(View.VISIBLE, view(R.id.ivClearSearchText).visibility)
        search.text = "zed"
        // With no match, the empty state shows and names the typed text.
        assertEquals(View.VISIBLE, view(R.id.llNoSearchResult).visibility)
        assertEquals("No one named \"zed\" is in this session", text(R.id.tvNoSearchDesc))
        view(R.id.ivClearSearchText).performClick()
        assertEquals(3, names().size)
        assertEquals(View.GONE, view(R.id.llNoSearchResult).visibility)

        row("Neha Iyer").findViewById<View>(R.id.btnBlock).performClick()
        // The button flips at once, before the backend has stored the block, which is waited for
        // next.
        assertEquals("Unblock", row("Neha Iyer").text(R.id.btnBlock))
        waitFor { room("501").getAsJsonObject("metaData").getAsJsonArray("blocked").toString() == "[\"c-202\"]" }
        row("Neha Iyer").findViewById<View>(R.id.btnBlock).performClick()
        assertEquals("Block", row("Neha Iyer").text(R.id.btnBlock))
        waitFor { room("501").getAsJsonObject("metaData").getAsJsonArray("blocked").size() == 0 }

        // Closing the session view removes the room panel and brings back the button that reopens
        // it.
        view(R.id.btnSession).performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag(LiveSessionActivity.ROOM_TAG) == null }
        assertEquals(View.VISIBLE, view(R.id.btnRoom).visibility)
    }

    @Test
    fun peopleCountModesAndBlockedListFollowTheService() {
        open("501")
        waitFor { text(R.id.tvPeopleCount) == "People (3)" } // adjusted: four in the room less the host
        val metaData = room("501").getAsJsonObject("metaData")
        // The edit is made under the store's lock, since the server reads the same object while
        // answering the screen's polling.
        synchronized(server.backend.store) { metaData.addProperty("peopleCountMode", "PLAIN") }
        // PLAIN shows the full count of four, and HIDDEN then shows the label without a number.
        waitFor { text(R.id.tvPeopleCount) == "People (4)" }
        synchronized(server.backend.store) { metaData.addProperty("peopleCountMode", "HIDDEN") }
        waitFor { text(R.id.tvPeopleCount) == "People" }

        // A block made through the service rather than the screen must still reach the matching
        // row once the room is polled again.
        post("live/sessions/501/block", 101, """{"connectionID":"c-201","status":"BLOCK"}""")
        waitFor { row("Kiran Rao").text(R.id.btnBlock) == "Unblock" }
        assertEquals("Block", row("Neha Iyer").text(R.id.btnBlock))
    }

    @Test
    fun aWithdrawnAcceptedHandRaiseFreesASlot() {
        open("501")
        waitFor { names().size == 3 }
        // One participant's hand raise is already accepted at load, which uses up the session's
        // limit, so accepting another is refused with a toast.
        assertEquals("Speaking", row("Ravi Student").text(R.id.tvHandRaise))
        row("Kiran Rao").findViewById<View>(R.id.btnAcceptHand).performClick()
        assertEquals("Hand raise limit reached", ShadowToast.getTextOfLatestToast())
        assertEquals("Hand raised", row("Kiran Rao").text(R.id.tvHandRaise))

        // User 102 withdraws their accepted raise; once their label hides, the freed slot lets the
        // other hand be accepted.
        post("live/sessions/501/handraise", 102, """{"status":"HR_REQ_ACC_WITHDRAW"}""")
        waitFor { row("Ravi Student").findViewById<View>(R.id.tvHandRaise).visibility == View.GONE }
        row("Kiran Rao").findViewById<View>(R.id.btnAcceptHand).performClick()
        assertEquals("Speaking", row("Kiran Rao").text(R.id.tvHandRaise))
        assertEquals(View.GONE, row("Kiran Rao").findViewById<View>(R.id.btnAcceptHand).visibility)
    }

    @Test
    fun trialCoursePanelShowsClosesAndPassesTheDetailsOn() {
        open("501")
        waitFor { text(R.id.courseName) == "Physics Foundation" }
        assertEquals("Mechanics and waves for class 11", text(R.id.courseDescription))
        assertEquals("6 months Course duration", text(R.id.durationHeading) + " " + text(R.id.durationSubHeading))
        assertEquals("120 videos Notes and tests included", text(R.id.resourceHeading) + " " + text(R.id.resourceSubHeading))
        assertEquals("Use LIVE20 for 20% off", text(R.id.couponText))
        assertNotNull(activity.findViewById<android.widget.ImageView>(R.id.courseImage).drawable)

        // Taken from the activity's provider, so it is the same instance the screen uses.
        val viewModel = ViewModelProvider(activity).get(LiveSessionViewModel::class.java)
        view(R.id.detailsButton).performClick()
        // The click event carries the course details object itself, not a copy.
        assertSame(viewModel.liveCourseDetails, viewModel.detailsClickEvent.value)

        view(R.id.closeButton).performClick()
        // Closing the panel logs an Analytics event before hiding it.
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg.startsWith("@@TrialCourseLiveClass") })
        assertEquals(View.GONE, view(R.id.trialCourseContainer).visibility)

        viewModel.setOfferVisibility(true) // the live state layout: plain white, no close button or decorations
        listOf(R.id.closeButton, R.id.dividerView, R.id.bottomView).forEach { assertEquals(View.GONE, view(it).visibility) }
        // 0xFFFFFFFF is opaque white.
        assertEquals(0xFFFFFFFF.toInt(), (view(R.id.contentLayout).background as ColorDrawable).color)
    }

    @Test
    fun anEmptyLiveSessionWithoutACoupon() {
        open("502")
        // Session 502 has no chat yet, and the course details load separately, so the test waits
        // for both.
        waitFor { view(R.id.liveClassEmptyChatLayout)?.visibility == View.VISIBLE && text(R.id.courseName).isNotEmpty() }
        assertEquals(View.GONE, view(R.id.offerGroup).visibility)
        ViewModelProvider(activity).get(LiveSessionViewModel::class.java).setOfferVisibility(true)
        assertEquals(View.VISIBLE, view(R.id.closeButton).visibility) // live: the flag is ignored
    }
}
