package sheets

import android.content.pm.Signature
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.common.dynamiccard.bottomsheets.CategoriesBottomSheet
import co.valmera.app.ui.common.edituserprofile.bottomsheets.OtpVerifyBottomSheet
import com.google.gson.JsonArray
import core.AppGraph
import viewmodels.CategoryViewModel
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import support.BackendRule
import support.SheetHost
import support.loginTutor
import support.waitFor

@RunWith(RobolectricTestRunner::class)
class SheetsTest {
    @get:Rule
    val server = BackendRule()
    private lateinit var host: SheetHost

    @Before
    fun setUp() {
        loginTutor(server)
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

    private fun show(sheet: DialogFragment): DialogFragment {
        sheet.show(host.supportFragmentManager, "sheet")
        waitFor { sheet.view != null }
        return sheet
    }

    private fun categories(screen: String, notify: Boolean) = show(CategoriesBottomSheet(DeeplinkModel(screen, null),
        AppGraph.getInstance().viewModelFactory, host).apply { setNotifyOnDismiss(notify) })

    @Test
    fun categoriesEndTheFlowAsNotifyOnDismissSays() {
        var sheet = open("CATEGORIES")
        sheet.items(3)
        sheet.find<Button>(R.id.submitButton).performClick()
        assertEquals(null, ViewModelProvider(sheet)[CategoryViewModel::class.java].submitLiveData.value)
        sheet.find<View>(R.id.closeButton).performClick()
        waitFor { sheet.closed }
        assertEquals(emptyList<String>(), host.calls)
        sheet = categories("CATEGORIES", true)
        sheet.find<View>(R.id.closeButton).performClick()
        assertEquals(listOf("finished"), host.calls)
        server.backend.store.`object`("sheetChoices").add("CATEGORIES", JsonArray())
        sheet = categories("CATEGORIES", true)
        waitFor { host.calls.size == 2 }
        sheet = categories("GRADES", false)
        waitFor { host.calls.size == 3 }
        assertFalse(sheet.closed)
    }

    private fun otpSent(to: String): String {
        waitFor { server.backend.smsOutbox.last().startsWith("SMS to $to") }
        return server.lastOtp()
    }

    @Test
    fun otpCountsDownToResendAndVerifyNeedsFourDigits() {
        val sheet = open("VERIFY_MOBILE", "98765")
        assertEquals("Enter a valid mobile number", sheet.find<TextView>(R.id.tvOtpSentInfo).text)
        val otp = otpSent("98765")
        val timer = sheet.find<TextView>(R.id.tvResendTimer)
        val resend = sheet.find<TextView>(R.id.tvResendOtp)
        val clock = shadowOf(Looper.getMainLooper())
        waitFor { clock.idleFor(Duration.ofMillis(100)); timer.text == "Resend code in 45 s" }
        repeat(45) { clock.idleFor(Duration.ofSeconds(1)) }
        assertTrue(resend.isShown && !timer.isShown)
        resend.performClick()
        assertEquals(otp, otpSent("98765"))
        waitFor { clock.idleFor(Duration.ofMillis(100)); timer.text == "Resend code in 45 s" }
        val field = sheet.find<EditText>(R.id.etEnterOtp)
        field.setText(otp.take(3))
        assertFalse(sheet.find<View>(R.id.llVerifyOtp).isEnabled)
        field.setText(otp)
        assertTrue(sheet.find<View>(R.id.llVerifyOtp).isEnabled)
    }

    @Test
    fun wrongOtpMarksTheFieldAndAnotherAccountsEmailClosesWithTheMessage() {
        val sheet = open("VERIFY_EMAIL", "ravi@valmera.test")
        assertEquals("Verify your email address", sheet.find<TextView>(R.id.tvTitle).text)
        val otp = otpSent("ravi@valmera.test")
        val field = sheet.find<EditText>(R.id.etEnterOtp)
        val error = sheet.find<View>(R.id.tvErrorInfo)
        field.setText(if (otp == "0000") "1111" else "0000")
        sheet.find<View>(R.id.llVerifyOtp).performClick()
        waitFor { error.isShown }
        field.setText(otp)
        assertFalse(error.isShown)
        sheet.find<View>(R.id.llVerifyOtp).performClick()
        waitFor { sheet.closed }
        assertEquals("ravi@valmera.test is used by another account", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), host.calls)
    }

    @Test
    fun bankDetailsAreVerifiedWithTheEmailOtp() {
        val sheet = show(OtpVerifyBottomSheet(AppGraph.getInstance().viewModelFactory, "asha@valmera.test", host, "BANK",
            extraParams = hashMapOf("ifscCode" to "HDFC0001234", "accountNumber" to "50100012345678")))
        sheet.find<EditText>(R.id.etEnterOtp).setText(otpSent("asha@valmera.test"))
        sheet.find<View>(R.id.llVerifyOtp).performClick()
        waitFor { host.calls == listOf("email") }
        assertEquals("HDFC0001234", user["bankDetails"].asJsonObject["ifscCode"].asString)
        assertFalse(user.has("emailVerified"))
    }

    @Test
    fun callBackFallsBackToTheUsersNumberAndRetriesA401Once() {
        val dataManager = AppGraph.getInstance().dataManager
        val token = dataManager.accessToken
        dataManager.setAccessToken("expired")
        var sheet = open("CALLBACK_REQUEST")
        waitFor { sheet.find<TextView>(R.id.tvTutorNumber).text == "9000000001" }
        val timings = sheet.find<TextView>(R.id.tvServiceTimings).text as Spanned
        val bold = timings.getSpans(0, timings.length, StyleSpan::class.java).single()
        assertEquals("10 AM to 7 PM", timings.substring(timings.getSpanStart(bold), timings.getSpanEnd(bold)))
        sheet.dismiss()
        dataManager.setAccessToken(token)
        sheet = open("CALLBACK_REQUEST")
        waitFor { sheet.find<Spinner>(R.id.spinnerTutors).count == 2 }
        dataManager.setAccessToken("expired")
        sheet.find<Button>(R.id.btnCallMe).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Please log in again" }
        assertEquals(2, ValmeraApplication.apiErrorCount)
        assertEquals("Call me now", sheet.find<Button>(R.id.btnCallMe).text)
    }
}
