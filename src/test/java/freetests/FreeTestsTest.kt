/*
 * Robolectric tests cover the free-tests folder screen opened through the FREE_TESTS deeplink:
 * paging on scroll, search and sort, empty states, the share sheet, confirmed deletes, opening
 * folders and shared tests, reloading on activity results, and the tutor and student modes. Each
 * test signs in by mobile number, opens the screen through open(), and reads rows through names(),
 * which only sees attached rows. Paging and reload checks use the view model of the fragment
 * tagged "FreeTestFragment". Navigation is checked through the intents the app starts, which
 * next() waits for and consumes in order, so each started intent must be read before the next one.
 */
package freetests

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.freeresources.TestFolderListItem
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.freeresources.freetest.addtests.*
import co.valmera.app.ui.common.freeresources.multilevelFolderDetails.MultilevelFolderDetailsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import com.google.gson.JsonParser
import helpers.DateFormatter
import helpers.DeeplinkNavigator
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers
import support.*

@RunWith(RobolectricTestRunner::class)
class FreeTestsTest {
    @get:Rule val server = BackendRule()
    // A getter, so every use reads the current test application.
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var a: FragmentActivity
    // These are formatted with the app's DateFormatter, so expected schedule text matches whatever
    // format the screens use.
    private val start = DateFormatter.format(1735689600000)
    private val end = DateFormatter.format(1767225600000)
    private val far = DateFormatter.format(4102444800000) // seed times

    private fun addTests(n: Int) = repeat(n) {
        // Ids run x0, x1 and so on at top level. The template "${9 + it}0" appends a zero, so it =
        // 0 gives createdAt 90 and it = 14 gives 230.
        server.backend.store.list("freeTests").add(JsonParser.parseString("""{"id":"x$it","type":"test","name":"Extra $it","parentId":"","createdAt":${9 + it}0}"""))
    }

    /** Opens the free tests as the home's FREE_TESTS tab does, signed in by mobile, and waits for rows. */
    private fun open(mobile: String = "9000000001", folder: String? = null, rows: Boolean = true) {
        server.logIn(mobile)
        DeeplinkNavigator.openDeeplink(app, DeeplinkModel("FREE_TESTS", folder))
        a = Robolectric.buildActivity(MultilevelFolderDetailsActivity::class.java, next()).setup().get()
        // Pass rows = false for screens that are expected to show no rows, or the wait would never
        // end.
        if (rows) waitFor { names().isNotEmpty() }
    }

    private fun next(): Intent {
        // Activity starts may be posted, so the test waits with peek, which does not consume, and
        // then takes the intent.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }
    private fun <T : View> v(id: Int): T = a.findViewById(id)
    private fun list() = v<RecyclerView>(R.id.recyclerView)
    private fun names() = (0 until list().childCount).map { list().getChildAt(it).findViewById<TextView>(R.id.tvFreeTestName).text.toString() }
    private fun tap(name: String, button: Int? = null) {
        // The name must be an attached row; the button id picks a view inside the row instead of
        // the row itself.
        val row = list().getChildAt(names().indexOf(name))
        (if (button == null) row else row.findViewById(button)).performClick()
        // Click handlers may post work to the main looper; idling runs it before the test checks
        // anything.
        shadowOf(a.mainLooper).idle()
    }
    private fun vm() = ViewModelProvider(a.supportFragmentManager.findFragmentByTag("FreeTestFragment")!!)[TestViewModel::class.java]
    private fun scrollToEnd() {
        v<NestedScrollView>(R.id.scrollView).run {
            scrollTo(0, 100000)
            ReflectionHelpers.callInstanceMethod<Unit>(viewTreeObserver, "dispatchOnScrollChanged") // a drawn frame does this
        }
        // The scroll may trigger a page load; the wait lets that load finish before any count is
        // checked.
        waitFor { !vm().isLoading }
    }
    private fun search(query: String) = v<SearchView>(R.id.searchView).setQuery(query, false)
    private fun text(id: Int, root: View = a.window.decorView) = root.findViewById<TextView>(id).text.toString()
    // Returns paramTwo of the deeplink carried by the next started intent, which is where the
    // share and open actions put their URL.
    private fun nextDeeplink() = (next().getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as DeeplinkModel).paramTwo

    @Test
    fun pagesOnScrollKeepRowsOnAnEmptyPageAndStopAtTheEnd() {
        // 15 added tests plus the 5 seeded items make the total of 20 shown in the header.
        addTests(15)
        open()
        assertEquals(10, names().size)
        assertEquals("Total: 20", text(R.id.sectionTotalText))
        scrollToEnd()
        waitFor { names().size == 20 }
        // Page two ends with these two seeded folders.
        assertEquals(listOf("Geometry", "Algebra"), names().takeLast(2))
        scrollToEnd() // an empty page
        assertEquals(20, names().size)
        // After the empty page, paging stops, and the empty-state layout stays hidden because rows
        // are still shown.
        assertFalse(vm().hasNextPage || v<View>(R.id.llNoResources).isShown)
        var loads = 0
        vm().testFolderLiveData.observeForever { if (it.status == ResourceStatus.LOADING) loads++ }
        scrollToEnd()
        // Once hasNextPage is false, scrolling to the end requests nothing.
        assertEquals(0, loads)
    }

    @Test
    fun searchAsTypedAndSortReloadFromTheFirstPage() {
        open()
        // The upper-case query still matches "Weekly quiz"; each query reloads from the first
        // page.
        search("QUIZ")
        waitFor { names() == listOf("Weekly quiz") }
        search("")
        v<View>(R.id.sectionSortLayout).performClick()
        // Choosing the name sort from the popup reloads the five seeded items in alphabetical
        // order.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.sort_option_name, 0)
        waitFor { names() == listOf("Algebra", "Geometry", "Mock exam", "Olympiad practice", "Weekly quiz") }
    }

    @Test
    fun emptyFolderSearchEmptyAndChildOnlyStates() {
        // Folder f2 has no rows, so the screen shows the plain empty message and hides search.
        open(folder = "f2", rows = false)
        waitFor { text(R.id.tvNoResourcesMessage) == "No tests found" }
        assertFalse(v<View>(R.id.layoutSearchContainer).isShown)
        open()
        search("zzz")
        waitFor { text(R.id.tvNoResourcesMessage) == "No results found" }
        assertTrue(v<View>(R.id.layoutSearchContainer).isShown)
        // This account only gets the notice that the content is reachable from the child's
        // account.
        open("9000000003", rows = false)
        assertEquals("This will only be accessible from your child's account", text(R.id.tvNoResourcesMessage))
    }

    @Test
    fun testSheetShowsAttemptsScheduleAndIconAndShares() {
        open()
        // A List supports component1() to component4(), so each four-element row destructures
        // directly; its elements are typed Any, so name is cast before it is passed as a String.
        for ((name, attempts, time, icon) in listOf(
            listOf("Algebra", "Unlimited", "Anytime", R.drawable.ic_folder_new),
            listOf("Mock exam", "Unlimited", "Anytime", R.drawable.ic_test_new),
            listOf("Olympiad practice", "Unlimited", "Anytime - $far", R.drawable.ic_test_new),
            listOf("Weekly quiz", "3", "$start - $end", R.drawable.ic_test_new))) {
            tap(name as String, R.id.btnFreeTestShare)
            val sheet = ShadowDialog.getLatestDialog().window!!.decorView
            assertEquals(listOf(name, attempts, time), listOf(R.id.tvShareTestName, R.id.tvShareTestAttempts, R.id.tvShareTestTime).map { text(it, sheet) })
            // createdFromResId tells which drawable resource the icon was loaded from: the folder
            // icon for a folder, the test icon otherwise.
            assertEquals(icon, shadowOf(sheet.findViewById<ImageView>(R.id.ivShareTestIcon).drawable).createdFromResId)
        }
        // The last sheet opened in the loop belongs to "Weekly quiz", so the URL and the buttons
        // below act on that test.
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals("https://tests.valmera.test/t1", text(R.id.tvShareTestUrl, sheet))
        sheet.findViewById<View>(R.id.btnShareTestCopy).performClick()
        assertEquals("https://tests.valmera.test/t1", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast())
        sheet.findViewById<View>(R.id.btnShareTestWhatsapp).performClick()
        // The messaging share opens a deeplink whose paramTwo embeds the test URL in
        // percent-encoded form.
        assertEquals("https://wa.me/?text=https%3A%2F%2Ftests.valmera.test%2Ft1", nextDeeplink())
    }

    @Test
    fun deletesATestOrAFolderOnlyAfterConfirming() {
        open()
        tap("Weekly quiz", R.id.btnFreeTestDelete)
        var dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals("Are you sure you want to delete this test?", text(R.id.tvConfirmTitle, dialog))
        assertTrue(dialog.findViewById<View>(R.id.tvConfirmInfo).isShown)
        // Cancelling closes the dialog and leaves the row in place.
        dialog.findViewById<View>(R.id.btnConfirmNegative).performClick()
        assertTrue("Weekly quiz" in names())
        tap("Weekly quiz", R.id.btnFreeTestDelete)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirmPositive).performClick()
        // Confirming drops the list from five rows to four.
        waitFor { names().size == 4 && "Weekly quiz" !in names() }
        tap("Algebra", R.id.btnFreeTestDelete)
        dialog = ShadowDialog.getLatestDialog().window!!.decorView
        // Deleting a folder uses its own title in the shared confirm layout.
        assertEquals("Delete folder", text(R.id.tvConfirmTitle, dialog))
        dialog.findViewById<View>(R.id.btnConfirmPositive).performClick()
        waitFor { names() == listOf("Olympiad practice", "Mock exam", "Geometry") }
        assertEquals(null, server.backend.store.find("freeTests", "id", "t4"))
    }

    @Test
    fun opensAFolderAndASharedTest() {
        open()
        tap("Algebra")
        // Opening a folder starts a new instance of the same activity, so a is replaced and the
        // helpers then read the child screen.
        a = Robolectric.buildActivity(MultilevelFolderDetailsActivity::class.java, next()).setup().get()
        waitFor { names() == listOf("Linear equations") }
        tap("Linear equations", R.id.btnFreeTestEdit)
        val edit = next()
        assertEquals(ImportTestTimelineActivity::class.java.name, edit.component!!.className)
        // The edit screen receives the whole list item as a serializable extra.
        assertEquals("Linear equations", (edit.getSerializableExtra("param_test_folder_list_item") as TestFolderListItem).name)
        // Reopens the top level, since a still points at the child folder screen.
        open()
        tap("Olympiad practice")
        val cms = Robolectric.buildActivity(CMSWebviewActivity::class.java, next()).setup().get()
        // The web view is the first child of the content frame, and lastLoadedUrl records what it
        // was asked to load.
        assertEquals("https://cms.valmera.test/shared/s1", shadowOf(cms.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView).lastLoadedUrl)
    }

    @Test
    fun onlyResultOkReloads() {
        open()
        // The rename in the store only appears in the list after a reload.
        server.backend.store.find("freeTests", "id", "f1")!!.addProperty("name", "Algebra II")
        var loads = 0
        vm().testFolderLiveData.observeForever { if (it.status == ResourceStatus.LOADING) loads++ }
        for (code in listOf(Activity.RESULT_CANCELED, Activity.RESULT_OK)) {
            tap("Algebra", R.id.btnFreeTestEdit)
            val started = next()
            assertEquals("Algebra", started.getStringExtra("PARAM_NAME"))
            shadowOf(a).receiveResult(started, code, null)
            // The counter is cumulative: it stays 0 after the cancelled result and becomes 1 after
            // RESULT_OK.
            assertEquals(if (code == Activity.RESULT_OK) 1 else 0, loads)
        }
        waitFor { "Algebra II" in names() }
        v<View>(R.id.headerAddButton).performClick()
        assertEquals(ImportFreeTestActivity::class.java.name, next().component!!.className)
    }

    @Test
    fun statsModeForTutorsAndPreviewModeForStudents() {
        open()
        tap("Weekly quiz")
        // For a tutor, tapping a test opens its stats URL.
        assertEquals("https://cms.valmera.test/tests/t1/stats", nextDeeplink())
        tap("Mock exam")
        val lock = a.supportFragmentManager.findFragmentByTag("FreeTestFragment")!!.childFragmentManager.findFragmentByTag("LockContentBottomSheet")!!
        // Tapping a test that has not opened yet shows the lock sheet, built from the test's start
        // and end times.
        assertEquals("This test opens $far and closes Anytime", (lock.requireView() as TextView).text)
        tap("Mock exam", R.id.btnFreeTestStats)
        assertEquals("Stats are not available yet", ShadowToast.getTextOfLatestToast())
        open("9000000002")
        tap("Weekly quiz")
        assertEquals("https://cms.valmera.test/tests/t1/preview", nextDeeplink())
        // For the student account, tests open in preview and the edit button is hidden.
        assertFalse(list().getChildAt(0).findViewById<View>(R.id.btnFreeTestEdit).isShown)
    }
}
