package enquiry

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import core.AppGraph
import databinding.ItemEnquiryActivityBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import support.BackendRule
import support.loginTutor
import support.nextDialog
import support.openTab
import support.rows
import support.waitFor
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class EnquiryTest {
    @get:Rule
    val server = BackendRule()
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    private fun enquiry(id: Int) = server.backend.store.find("chatEnquiries", "id", id)
    private fun RecyclerView.activities() = rows().map { ItemEnquiryActivityBinding.bind(it) }
    private fun open(): Pair<EnquiryDetailsActivity, RecyclerView> {
        val activity = openTab<EnquiryDetailsActivity>(server, "Enquiry")
        val list = activity.findViewById<RecyclerView>(R.id.rvActivities)
        waitFor { list.adapter!!.itemCount == 4 }
        return activity to list
    }
    private fun EnquiryDetailsActivity.dialogOf(menuItem: Int): AlertDialog {
        val before = ShadowAlertDialog.getLatestAlertDialog()
        shadowOf(this).clickMenuItem(menuItem)
        return nextDialog(before)
    }

    @Test
    fun activitiesShowTypeLabelAndIconAndLocalDateAndTimeOfTheIsoEndTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        loginTutor(server)
        val (activity, list) = open()
        val rows = list.activities()
        assertEquals("Kiran Rao", activity.supportActionBar!!.title)
        assertEquals("Open", activity.findViewById<TextView>(R.id.tvEnquiryStatus).text.toString())
        assertEquals(listOf("Call", "Demo class", "Counselling", "Visit"), rows.map { it.tvType.text.toString() })
        assertEquals(listOf("02 May 2024", "04 May 2024", "06 May 2024", "07 May 2024"), rows.map { it.tvDate.text.toString() })
        assertEquals(listOf("03:45 PM", "10:00 PM", "09:30 AM", "05:30 PM"), rows.map { it.tvTime.text.toString() })
        val colours = rows.take(3).map { listOf(it.ivType.drawable, it.viewTypeBackground.background).map { d -> (d as GradientDrawable).color!!.defaultColor } }
        assertEquals(listOf(listOf(0xFF43A047, 0xFF2E7D32), listOf(0xFFFB8C00, 0xFFEF6C00), listOf(0xFF1E88E5, 0xFF1565C0)).map { it.map(Long::toInt) }, colours)
        assertNull(rows[3].ivType.drawable)
    }

    @Test
    fun addedActivityAndChangedActivityStatusReloadTheList() {
        loginTutor(server)
        val (activity, list) = open()
        shadowOf(activity.dialogOf(R.id.menuAddActivity)).clickOnItem(1)
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
            getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        }
        waitFor { ShadowDialog.getLatestDialog() is TimePickerDialog }
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            updateTime(17, 30)
            getButton(TimePickerDialog.BUTTON_POSITIVE).performClick()
        }
        waitFor { list.adapter!!.itemCount == 5 }
        val added = enquiry(12)!!.getAsJsonArray("activities")[4].asJsonObject
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 17, 30, 0)
        day.set(Calendar.MILLISECOND, 0)
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
        assertEquals("demo" to iso.format(day.time), added["type"].asString to added["endTime"].asString)
        assertEquals("05:30 PM", list.activities()[4].tvTime.text.toString())

        list.activities()[0].viewOptions.performClick()
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(0)
        waitFor { enquiry(12)!!.getAsJsonArray("activities")[0].asJsonObject["status"].asString == "completed" }
    }

    @Test
    fun statusRetriedWithTheSameValueStudentAddedToOwnBatchesAndEnquiryDeleted() {
        val token = loginTutor(server)
        val (activity, _) = open()
        AppGraph.getInstance().dataManager.setAccessToken("expired")
        shadowOf(activity.dialogOf(R.id.menuChangeStatus)).clickOnItem(1)
        val retry = nextDialog()
        AppGraph.getInstance().dataManager.setAccessToken(token)
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { activity.findViewById<TextView>(R.id.tvEnquiryStatus).text.toString() == "Converted" }
        assertEquals("converted", enquiry(12)!!["status"].asString)

        val batches = activity.dialogOf(R.id.menuAddStudent)
        assertEquals(listOf("Algebra 10A", "Physics 12B"), shadowOf(batches).items.map { it.toString() })
        shadowOf(batches).clickOnItem(1)
        batches.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Student added" }
        val student = server.backend.store.find("chatBatches", "batchCode", "PHY12B")!!.getAsJsonArray("students")[0].asJsonObject
        assertEquals("Kiran Rao" to "+919876543210", student["name"].asString to student["mobile"].asString)

        activity.dialogOf(R.id.menuDeleteEnquiry).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { activity.isFinishing }
        assertEquals("Enquiry deleted", ShadowToast.getTextOfLatestToast())
        assertNull(enquiry(12))
    }

    @Test
    fun anotherCentresEnquiryAndBatchesAreAskedForWithItsCaretaker() {
        server.backend.store.list("bottomTabs.chat")[2].asJsonObject.getAsJsonObject("deeplink").addProperty("paramTwo", "13:201")
        loginTutor(server)
        val activity = openTab<EnquiryDetailsActivity>(server, "Enquiry")
        waitFor { activity.supportActionBar!!.title == "Leela Nair" }
        assertEquals(listOf("Chemistry 11C"), shadowOf(activity.dialogOf(R.id.menuAddStudent)).items.map { it.toString() })
    }

    @Test
    fun aPickedTimeIsInThePastUpToTheCurrentMinute() {
        val presenter = EnquiryPresenterImpl<EnquiryView>(AppGraph.getInstance().dataManager, AppGraph.getInstance().schedulerProvider, CompositeDisposable())
        val now = Calendar.getInstance()
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        assertTrue(presenter.isDateInPast(now, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE) - 1))
        assertFalse(presenter.isDateInPast(tomorrow, 0, 0))
    }
}
