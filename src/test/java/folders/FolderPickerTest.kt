/*
 * Robolectric tests exercise the global folder picker, opened either through the FOLDER_PICKER
 * deeplink or from the home's bottom tab. After the view model stops loading, the tests read the
 * hosted fragment's views. They cover navigating into a subfolder and back, choosing a folder and
 * returning it as the activity result, paging when the list is scrolled, failed pages, debounced
 * search, and the empty and error states. The helpers reach the fragment in android.R.id.content
 * and its view model through the same fragment owner, so the checks read the screen's own state.
 */
package folders

import android.app.Activity
import android.view.View
import android.widget.*
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.liveClasses.FolderDetailsResult
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.liveClasses.GlobalFolderStructureActivity
import com.google.gson.JsonParser
import helpers.DeeplinkNavigator
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import support.*
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FolderPickerTest {
    @get:Rule val server = BackendRule()
    /**
     * Set by open() or directly by a test; every helper below reads it, so it must be assigned
     * before any of them is called.
     */
    private lateinit var a: GlobalFolderStructureActivity

    /** Opens the picker as the home's FOLDER_PICKER tab does, for the courses given. */
    private fun open(courses: String) {
        server.logIn("9000000001")
        val app = RuntimeEnvironment.getApplication()
        DeeplinkNavigator.openDeeplink(app, DeeplinkModel("FOLDER_PICKER", courses))
        // The deeplink only records a started intent, so the activity is built and set up by hand
        // from that intent.
        a = Robolectric.buildActivity(GlobalFolderStructureActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { !vm().isLoading }
    }

    private fun fragment() = a.supportFragmentManager.findFragmentById(android.R.id.content)!!
    /**
     * Using the fragment as the owner returns the view model already in its store, not a new one.
     */
    private fun vm() = ViewModelProvider(fragment())[GlobalFolderStructureViewModel::class.java]
    private fun <T : View> v(id: Int): T = fragment().requireView().findViewById(id)
    private fun list() = v<RecyclerView>(R.id.rvData)
    /**
     * Only the row views currently attached to the RecyclerView are counted, not every adapter
     * item.
     */
    private fun names() = (0 until list().childCount).map { list().getChildAt(it).findViewById<TextView>(R.id.tvFolderItemName).text.toString() }
    /**
     * The name must be among the attached rows; otherwise indexOf gives -1.
     */
    private fun row(name: String) = list().getChildAt(names().indexOf(name))
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun type(query: String) = v<EditText>(R.id.etSearch).setText(query)

    @Test
    fun opensASubfolderAndReturnsTheChosenFolderToTheHome() {
        server.logIn("9000000001")
        val home = startHome()
        val tabs = home.findViewById<LinearLayout>(R.id.home_bottom_tabs)
        (0 until tabs.childCount).map { tabs.getChildAt(it) as Button }.single { it.text == "Choose a folder" }.performClick()
        // The home starts the picker for a result; the request is kept so the result can be fed
        // back to the home later.
        val request = shadowOf(home).nextStartedActivityForResult
        a = Robolectric.buildActivity(GlobalFolderStructureActivity::class.java, request.intent).setup().get()
        waitFor { !vm().isLoading }
        assertEquals(listOf("Physics", "Chemistry"), names())
        // The header shows the folder name and the number of listed rows, for example two
        // top-level folders.
        assertEquals("Select folder (2)", text(R.id.tvFolderName))
        row("Physics").findViewById<View>(R.id.ivOpenFolder).performClick()
        waitFor { names() == listOf("Mechanics") }
        assertEquals("Physics (1)", text(R.id.tvFolderName))
        v<View>(R.id.btnBack).performClick()
        waitFor { names() == listOf("Physics", "Chemistry") }
        val select = v<Button>(R.id.btnSelect)
        select.performClick()
        // With no row chosen, Select stays disabled and does not finish the activity.
        assertFalse(select.isEnabled || a.isFinishing)
        row("Chemistry").performClick()
        assertTrue(select.isEnabled)
        select.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val chosen = shadowOf(a).resultIntent.getSerializableExtra(GlobalFolderStructureActivity.PARAM_FOLDER) as FolderDetailsResult
        assertEquals("Chemistry", chosen.name)
        assertTrue(a.isFinishing)
        // The home receives the picker's result as if it came back from the system, which triggers
        // its toast.
        shadowOf(home).receiveResult(request.intent, shadowOf(a).resultCode, shadowOf(a).resultIntent)
        assertEquals("Folder chosen: Chemistry", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pagesOnScrollSearchesOnceTypingStopsAndShowsEmptyStates() {
        // Adds 12 top-level folders to course 1. The ids come from "5$it", giving 50 to 59, then
        // 510 and 511.
        repeat(12) { server.backend.store.list("courseFolders").add(JsonParser.parseString("""{"id":5$it,"name":"Unit $it","courseId":1,"parentId":0}""")) }
        open("1,2")
        // The first page holds 10 of the 14 folders (2 seeded plus 12 added).
        assertEquals(10, list().adapter!!.itemCount)
        val dm = core.AppGraph.getInstance().dataManager
        val token = dm.accessToken
        dm.setAccessToken("expired") // the next page fails: the folders shown stay
        list().smoothScrollToPosition(9)
        // The scroll animation and the paging it triggers need main-looper time to run.
        shadowOf(a.mainLooper).idleFor(Duration.ofSeconds(3))
        waitFor { vm().folderState.value?.status == ResourceStatus.ERROR }
        // A failed page shows the no-data layout but keeps the 10 rows already loaded.
        assertTrue(v<View>(R.id.layoutNoData).isShown && list().adapter!!.itemCount == 10)
        dm.setAccessToken(token)
        // Scrolling back up first means the next scroll to position 9 is a new scroll event that
        // can request the page again.
        list().scrollBy(0, -300)
        list().smoothScrollToPosition(9)
        shadowOf(a.mainLooper).idleFor(Duration.ofSeconds(3))
        // The second page brings the remaining 4 rows.
        waitFor { list().adapter!!.itemCount == 14 }
        var loads = 0
        // observeForever counts every LOADING emission from now on, even without a lifecycle
        // owner.
        vm().folderState.observeForever { if (it.status == ResourceStatus.LOADING) loads++ }
        type("Ph")
        type("Phy")
        // idle() runs only tasks that are already due, so a search delayed until typing pauses has
        // not fired yet.
        shadowOf(a.mainLooper).idle()
        assertEquals(0, loads)
        waitFor { names() == listOf("Physics") }
        // Two quick edits produced a single load, for the last query only.
        assertEquals(1, loads)
        type("zzz")
        waitFor { text(R.id.tvErrorDescription) == "No folder found" }
        assertTrue(v<View>(R.id.rlSearch).isShown)
        // For this course list the picker shows its error state and hides both the search bar and
        // the footer.
        open("9")
        assertTrue(v<View>(R.id.layoutErrorState).isShown)
        assertFalse(v<View>(R.id.rlSearch).isShown || v<View>(R.id.layoutFooter).isShown)
    }
}
