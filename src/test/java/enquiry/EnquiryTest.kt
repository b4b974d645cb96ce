/*
 * Robolectric tests drive the enquiry details screen against the backend supplied by BackendRule.
 * Each test logs in, opens the Enquiry tab, and then acts through menu items, dialogs and row
 * buttons, checking both the views and the backend store. Helpers hold the shared patterns:
 * dialogOf clicks a menu item and returns the alert dialog it opened, activities binds each
 * attached row, and addDemo walks through the add-activity list and the date and time pickers. The
 * default time zone is pinned for every test so the formatted dates and times do not depend on the
 * machine.
 */
package enquiry

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import databinding.ItemEnquiryActivityBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import support.BackendRule
import support.logIn
import support.nextDialog
import support.openTab
import support.retryAfter
import support.rows
import support.waitFor
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class EnquiryTest {
    @get:Rule
    val server = BackendRule()
    /**
     * The previous default is read first and then replaced with a fixed zone; restoreZone puts the
     * read value back so later test classes see the machine zone again.
     */
    private val zone = TimeZone.getDefault().also { TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")) }

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /**
     * Returns the live store record, so a test can mutate it to change what the next reload
     * returns, or read it to check what the app sent.
     */
    private fun enquiry(id: Int) = server.backend.store.find("chatEnquiries", "id", id)
    /**
     * Binds only the row views that rows() yields, so every index used in a test must refer to a
     * laid-out row.
     */
    private fun RecyclerView.activities() = rows().map { ItemEnquiryActivityBinding.bind(it) }
    private fun EnquiryDetailsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The dialog that is latest before the click is passed to nextDialog, so a dialog left over
     * from an earlier step is not taken for the new one.
     */
    private fun EnquiryDetailsActivity.dialogOf(menuItem: Int): AlertDialog {
        val before = ShadowAlertDialog.getLatestAlertDialog()
        shadowOf(this).clickMenuItem(menuItem)
        return nextDialog(before)
    }
    private fun open(): Pair<EnquiryDetailsActivity, RecyclerView> {
        val activity = openTab<EnquiryDetailsActivity>(server, "Enquiry")
        val list = activity.findViewById<RecyclerView>(R.id.rvActivities)
        // The seeded enquiry has four activities, and every test relies on this load having
        // finished before it acts.
        waitFor { list.adapter!!.itemCount == 4 }
        return activity to list
    }

    @Test
    fun activitiesShowTypeLabelAndIconAndLocalDateAndTimeOfTheIsoEndTime() {
        server.logIn("9000000001")
        val (activity, list) = open()
        val rows = list.activities()
        assertEquals("Kiran Rao" to "Open", activity.supportActionBar!!.title to activity.text(R.id.tvEnquiryStatus))
        assertEquals(listOf("Call", "Demo class", "Counselling", "Visit"), rows.map { it.tvType.text.toString() })
        assertEquals(listOf("02 May 2024", "04 May 2024", "06 May 2024", "07 May 2024"), rows.map { it.tvDate.text.toString() })
        assertEquals(listOf("03:45 PM", "10:00 PM", "09:30 AM", "05:30 PM"), rows.map { it.tvTime.text.toString() })
        // These hex literals exceed Int.MAX_VALUE, so Kotlin types them as Long; toInt() turns,
        // for example, 0xFF43A047 into the signed ARGB int that GradientDrawable reports. The
        // first three values are the tints of the icons in rows 0 to 2, and the last is the
        // background of the type badge in row 0.
        assertEquals(listOf(0xFF43A047, 0xFFFB8C00, 0xFF1E88E5, 0xFF2E7D32).map { it.toInt() },
            rows.take(3).map { it.ivType.drawable } .plus(rows[0].viewTypeBackground.background).map { (it as GradientDrawable).color!!.defaultColor })
        // The fourth row ("Visit") gets a label but no icon.
        assertNull(rows[3].ivType.drawable)
    }

    /**
     * The days argument is an offset from now, so -1 picks yesterday and 1 picks tomorrow. Item 1
     * of the add-activity list is the demo class type.
     */
    private fun EnquiryDetailsActivity.addDemo(days: Int) {
        shadowOf(dialogOf(R.id.menuAddActivity)).clickOnItem(1)
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
            getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        }
        // The time picker only appears after the date is confirmed, so the test waits for it
        // instead of reading the latest dialog straight away.
        waitFor { ShadowDialog.getLatestDialog() is TimePickerDialog }
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            // 17:30 is what appears as "05:30 PM" on the new row.
            updateTime(17, 30)
            getButton(TimePickerDialog.BUTTON_POSITIVE).performClick()
        }
    }

    @Test
    fun aFutureActivityIsAddedAndAChangedActivityStatusReloadsTheList() {
        server.logIn("9000000001")
        val (activity, list) = open()
        activity.addDemo(-1)
        // An activity dated yesterday is rejected with this toast, and no row is added.
        waitFor { ShadowToast.getTextOfLatestToast() == "Pick a time in the future" }
        activity.addDemo(1)
        // The four seeded rows plus the future demo give five.
        waitFor { list.adapter!!.itemCount == 5 }
        assertEquals(listOf("Demo class", "05:30 PM"), list.activities()[4].let { listOf(it.tvType.text.toString(), it.tvTime.text.toString()) })

        enquiry(12)!!.getAsJsonArray("activities")[1].asJsonObject.addProperty("type", "meeting") // a type the app doesn't know
        // The options on row 0 open a list whose first item marks that activity completed on the
        // backend. The reload that follows picks up the type changed in the store.
        list.activities()[0].viewOptions.performClick()
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(0)
        waitFor { enquiry(12)!!.getAsJsonArray("activities")[0].asJsonObject["status"].asString == "completed" }
        waitFor { list.activities()[1].tvType.text.isEmpty() }
        // The elvis operator makes this assert that both the icon and the badge background are
        // null for the unknown type.
        assertNull(list.activities()[1].ivType.drawable ?: list.activities()[1].viewTypeBackground.background)
    }

    @Test
    fun statusRetriedWithTheSameValueStudentAddedToOwnBatchesAndEnquiryDeleted() {
        server.logIn("9000000001")
        val (activity, _) = open()
        // After this, the header shows the display label "Converted" while the store holds the
        // lowercase "converted".
        retryAfter({ shadowOf(activity.dialogOf(R.id.menuChangeStatus)).clickOnItem(1) })
        waitFor { activity.text(R.id.tvEnquiryStatus) == "Converted" }
        assertEquals("converted", enquiry(12)!!["status"].asString)

        val batches = activity.dialogOf(R.id.menuAddStudent)
        // This lists only the logged-in tutor's batches. Item 1 is "Physics 12B", whose backend
        // batch code is looked up below.
        assertEquals(listOf("Algebra 10A", "Physics 12B"), shadowOf(batches).items.map { it.toString() })
        shadowOf(batches).clickOnItem(1)
        batches.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Student added" }
        val student = server.backend.store.find("chatBatches", "batchCode", "PHY12B")!!.getAsJsonArray("students")[0].asJsonObject
        assertEquals("Kiran Rao" to "+919876543210", student["name"].asString to student["mobile"].asString)

        // Confirming the delete dialog finishes the screen, shows a toast, and removes the record
        // from the store.
        activity.dialogOf(R.id.menuDeleteEnquiry).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { activity.isFinishing }
        assertEquals("Enquiry deleted", ShadowToast.getTextOfLatestToast())
        assertNull(enquiry(12))
    }

    @Test
    fun anotherCentresEnquiryAndBatchesAreAskedForWithItsCaretaker() {
        // The third chat bottom tab's deeplink paramTwo is rewritten in the store before logging
        // in, so the Enquiry tab opens with that value.
        server.backend.store.list("bottomTabs.chat")[2].asJsonObject.getAsJsonObject("deeplink").addProperty("paramTwo", "13:201")
        server.logIn("9000000001")
        val activity = openTab<EnquiryDetailsActivity>(server, "Enquiry")
        waitFor { activity.supportActionBar!!.title == "Leela Nair" }
        // With that deeplink value, the batch list holds a single batch that differs from the ones
        // shown for the default enquiry.
        assertEquals(listOf("Chemistry 11C"), shadowOf(activity.dialogOf(R.id.menuAddStudent)).items.map { it.toString() })
    }
}
