package sheets

import android.content.pm.Signature
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import com.google.gson.JsonObject
import helpers.SheetDeeplinks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.BackendRule
import support.SheetHost
import support.logIn
import support.waitFor

@RunWith(RobolectricTestRunner::class)
class SheetsTest {
    @get:Rule
    val server = BackendRule()
    private lateinit var host: SheetHost

    @Before
    fun setUp() {
        server.logIn()
        // an installed app is signed: the OTP sheet sends the app's SMS hash
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("c0ffee"))
        host = Robolectric.buildActivity(SheetHost::class.java).setup().get()
    }

    private val user get() = server.backend.store.find("users", "id", 101)

    private fun open(screen: String, argument: String? = null): DialogFragment {
        assertTrue(SheetDeeplinks.open(host, DeeplinkModel(screen, argument)))
        waitFor { host.supportFragmentManager.findFragmentByTag(screen)?.view != null }
        return host.supportFragmentManager.findFragmentByTag(screen) as DialogFragment
    }

    private fun <V : View> DialogFragment.find(id: Int): V = requireView().findViewById(id)

    private fun DialogFragment.items(count: Int): RecyclerView {
        val list = find<RecyclerView>(R.id.recyclerView)
        waitFor { list.childCount == count }
        return list
    }

    private val DialogFragment.closed get() = !isAdded

    @Test
    fun categoryIsPickedAndSaved() {
        val sheet = open("CATEGORIES")
        sheet.items(3).getChildAt(1).performClick()
        sheet.find<Button>(R.id.submitButton).performClick()
        waitFor { sheet.closed }
        assertEquals(listOf("finished"), host.calls)
        assertEquals("[2]", user.let { server.backend.store.`object`("sheetSelections")["101"].asJsonObject["CATEGORIES"].toString() })
    }

    @Test
    fun subjectsShowThePreselectedOnesAndSaveSeveral() {
        val sheet = open("SUBJECTS")
        val list = sheet.items(4)
        assertEquals(listOf(false, true, false, false), (0..3).map { (list.getChildAt(it) as android.widget.CheckBox).isChecked })
        list.getChildAt(0).performClick()
        list.getChildAt(3).performClick()
        sheet.find<Button>(R.id.submitButton).performClick()
        waitFor { sheet.closed }
        assertEquals("[12,11,14]", server.backend.store.`object`("sheetSelections")["101"].asJsonObject["SUBJECTS"].toString())
        assertEquals(listOf("finished"), host.calls)
    }

    @Test
    fun paymentMethodPickReportsDismissedThenSelected() {
        var sheet = open("PAYMENT_METHOD")
        sheet.find<View>(R.id.closeButton).performClick()
        assertEquals(listOf("dismissed"), host.calls)
        waitFor { sheet.closed }
        sheet = open("PAYMENT_METHOD")
        val list = sheet.items(3)
        assertEquals("Debit or credit card", (list.getChildAt(1) as TextView).text)
        list.getChildAt(1).performClick()
        assertEquals(listOf("dismissed", "dismissed", "selected card"), host.calls)
    }

    @Test
    fun newMobileNumberIsVerifiedWithTheOtpSent() {
        val sheet = open("VERIFY_MOBILE", "9876543210")
        waitFor { server.backend.smsOutbox.any { it.startsWith("SMS to 9876543210") } }
        assertEquals("Enter the OTP sent to 98******10 for verification", sheet.find<TextView>(R.id.tvOtpSentInfo).text)
        sheet.find<EditText>(R.id.etEnterOtp).setText(server.lastOtp())
        sheet.find<View>(R.id.llVerifyOtp).performClick()
        waitFor { host.calls == listOf("mobile") }
        assertTrue(sheet.closed)
        assertEquals("9876543210", user["mobile"].asString)
        assertTrue(user["mobileVerified"].asBoolean)
    }

    @Test
    fun callBackIsRequestedOnTheChosenNumber() {
        val sheet = open("CALLBACK_REQUEST")
        val spinner = sheet.find<Spinner>(R.id.spinnerTutors)
        waitFor { spinner.count == 2 }
        spinner.setSelection(1, false)
        waitFor { sheet.find<TextView>(R.id.tvTutorNumber).text == "9000000202" }
        val button = sheet.find<Button>(R.id.btnCallMe)
        button.performClick()
        waitFor { button.text == "Okay" }
        val request = server.backend.store.list("sheetCallbackRequests")[0].asJsonObject
        assertEquals("9000000202", request["mobile"].asString)
        val text = sheet.find<TextView>(R.id.tvReceivedMsgSubHeader).text as Spanned
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
        assertEquals(Typeface.BOLD, bold.style)
        assertEquals("+91 9000000202", text.substring(text.getSpanStart(bold), text.getSpanEnd(bold)))
        button.performClick()
        waitFor { sheet.closed }
    }
}
