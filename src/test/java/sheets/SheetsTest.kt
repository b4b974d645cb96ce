/*
 * Robolectric tests that drive the app's bottom sheets (categories, subjects, payment method, OTP
 * verification and call-back request) against the in-process backend, checking both what the sheet
 * shows and what the backend store recorded. setUp signs user 101 in, so each test can either open
 * a sheet from the tutor home, by tapping a bottom tab or opening a deeplink, or show one directly
 * on a SheetHost that logs its callbacks. A sheet opened through a deeplink is looked up by the
 * screen name as its fragment tag. Backend answers arrive on other threads, so every check that
 * depends on them polls through waitFor, which keeps running the main looper. Selections are read
 * back from store objects keyed by the user id "101".
 */
package sheets

import android.content.pm.Signature
import android.graphics.Typeface
import android.os.Looper
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.dynamiccard.bottomsheets.CategoriesBottomSheet
import co.valmera.app.ui.common.dynamiccard.bottomsheets.SelectPaymentMethodBottomSheet
import co.valmera.app.ui.common.edituserprofile.bottomsheets.OtpVerifyBottomSheet
import co.valmera.app.ui.tutor.callnhelp.CallBackRequestBottomSheet
import co.valmera.app.ui.tutor.home.HomeActivity
import com.google.gson.JsonArray
import core.AppGraph
import helpers.DeeplinkNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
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
import support.BackendRule
import support.SheetHost
import support.signIn
import support.startHome
import support.waitFor
import verification.OtpVerifyViewModel
import viewmodels.CategoryViewModel
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SheetsTest {
    @get:Rule
    val server = BackendRule()
    /**
     * These are getters, not stored values, so each use re-reads the store. user therefore
     * reflects flags written during the test, such as mobileVerified after a verification.
     */
    private val store get() = server.backend.store
    private val user get() = store.find("users", "id", 101)
    /**
     * The factory comes from the AppGraph singleton that the rule re-initialises, so a sheet built
     * with it talks to this test's backend.
     */
    private val factory get() = AppGraph.getInstance().viewModelFactory

    @Before
    fun setUp() {
        // The login has to be saved before any activity starts, because startHome expects a
        // signed-in user.
        server.signIn()
        // an installed app is signed: the OTP sheet sends the app's SMS hash
        val app = RuntimeEnvironment.getApplication()
        // This mutates Robolectric's internal PackageInfo in place. Later package-manager lookups
        // for the app then return exactly one signature.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("c0ffee"))
    }

    /**
     * The fragment can be found by its tag before its view exists. Waiting for a non-null view
     * makes sure find() and requireView() work afterwards. The cast fails if the tag belongs to a
     * fragment that is not a DialogFragment.
     */
    private fun sheet(host: FragmentActivity, tag: String): DialogFragment {
        waitFor { host.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return host.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    /** Taps the home's bottom tab with this title; the sheet its deeplink names opens. */
    private fun HomeActivity.tab(title: String, screen: String): DialogFragment {
        // single() throws unless exactly one tab carries the title. Every child of the tab bar
        // must be a Button, or the cast fails.
        val tabs = findViewById<LinearLayout>(R.id.home_bottom_tabs)
        (0 until tabs.childCount).map { tabs.getChildAt(it) as Button }.single { it.text == title }.performClick()
        return sheet(this, screen)
    }

    private fun HomeActivity.open(screen: String, argument: String): DialogFragment {
        // openDeeplink must return true, meaning the navigator handled the model. The argument
        // becomes the model's second field, for example the number or address that the OTP sheet
        // shows.
        assertTrue(DeeplinkNavigator.openDeeplink(this, DeeplinkModel(screen, argument)))
        return sheet(this, screen)
    }

    private fun show(host: FragmentActivity, sheet: DialogFragment): DialogFragment {
        // Every directly shown sheet uses the same tag "sheet", so sheet() can find it without
        // knowing its class.
        sheet.show(host.supportFragmentManager, "sheet")
        return sheet(host, "sheet")
    }

    /**
     * The view type is inferred at the call site. requireView throws if the sheet has no view yet,
     * which is why callers first go through sheet().
     */
    private fun <V : View> DialogFragment.find(id: Int): V = requireView().findViewById(id)

    private fun DialogFragment.items(count: Int): RecyclerView {
        val list = find<RecyclerView>(R.id.recyclerView)
        // childCount counts the rows currently attached, not the adapter's items, so this also
        // waits until the rows have been laid out.
        waitFor { list.childCount == count }
        return list
    }

    /**
     * A dismissed sheet is removed from its fragment manager, so not being added means it is
     * closed.
     */
    private val DialogFragment.closed get() = !isAdded

    /**
     * The helper reads sheetSelections → "101" → screen. JsonElement.toString gives compact JSON,
     * for example "[2]". The result is null when the screen key is missing, but the "101" entry
     * must exist.
     */
    private fun chosen(screen: String) = store.`object`("sheetSelections")["101"].asJsonObject[screen]?.toString()

    /** The OTP the SMS brought, once the sheet has the answer (its session). */
    private fun DialogFragment.otpSent(to: String): String {
        // ViewModelProvider scoped to the sheet returns the same OtpVerifyViewModel instance the
        // sheet uses, so this is the LiveData the sheet observes.
        val issued = ViewModelProvider(this)[OtpVerifyViewModel::class.java].generateOtpLiveData()
        // The helper waits for two things: the newest outbox message must be addressed to this
        // contact, and the generate call must have succeeded. Only then is the OTP read from that
        // message's last four digits.
        waitFor { server.backend.smsOutbox.lastOrNull()?.startsWith("SMS to $to") == true && issued.value?.status == ResourceStatus.SUCCESS }
        return server.lastOtp()
    }

    /**
     * The test picks the second category and submits it. The saved choice is "[2]". The home's
     * dynamic-card LiveData must then hold a new value object, which shows that the cards were
     * fetched again.
     */
    @Test
    fun categoryIsPickedAndSaved_homeCardsReload() {
        val home = startHome()
        val cards = home.homeViewModel.getDynamicCardResult().value
        val sheet = home.tab("Categories", "CATEGORIES")
        sheet.items(3).getChildAt(1).performClick()
        sheet.find<Button>(R.id.submitButton).performClick()
        waitFor { sheet.closed }
        assertEquals("[2]", chosen("CATEGORIES"))
        assertNotSame(cards, home.homeViewModel.getDynamicCardResult().value)
    }

    @Test
    fun subjectsShowThePreselectedOnesAndSaveSeveral() {
        val sheet = startHome().tab("Subjects", "SUBJECTS")
        val list = sheet.items(4)
        // Only the second subject starts out checked.
        assertEquals(listOf(false, true, false, false), (0..3).map { (list.getChildAt(it) as CheckBox).isChecked })
        list.getChildAt(0).performClick()
        list.getChildAt(3).performClick()
        sheet.find<Button>(R.id.submitButton).performClick()
        waitFor { sheet.closed }
        // Tapping rows 0 and 3 adds them after the preselected one. The saved order is therefore
        // 12 (preselected), then 11 and 14 in tap order.
        assertEquals("[12,11,14]", chosen("SUBJECTS"))
    }

    @Test
    fun pickedPaymentMethodPlacesTheOrder() {
        val sheet = startHome().tab("Buy Algebra Basics", "PAYMENT_METHOD")
        val list = sheet.items(3)
        assertEquals("Debit or credit card", (list.getChildAt(1) as TextView).text)
        // There is no submit step: tapping a method row places the order right away. By the time
        // the order is in the store, the sheet has already closed.
        list.getChildAt(1).performClick()
        waitFor { store.list("homeCartOrders").size() == 1 }
        val order = store.list("homeCartOrders")[0].asJsonObject
        // The order carries the chosen gateway code and method, the single course id 3 as "[3]",
        // and the status UNPAID.
        assertEquals(listOf("RAZORPAY", "card", "[3]", "UNPAID"),
            listOf(order["gatewayCode"].asString, order["paymentMethod"].asString, order["courseList"].toString(), order["status"].asString))
        assertTrue(sheet.closed)
        waitFor { ShadowToast.getTextOfLatestToast() == "Order placed: 2000 to pay (UNPAID)" }
    }

    @Test
    fun ownMobileNumberIsVerifiedWithTheOtpSent() {
        val home = startHome()
        val sheet = home.tab("Verify mobile", "VERIFY_MOBILE")
        // The number is masked: its first two and last two digits are kept and the six digits in
        // between become asterisks.
        assertEquals("Enter the OTP sent to 90******01 for verification", sheet.find<TextView>(R.id.tvOtpSentInfo).text)
        sheet.find<EditText>(R.id.etEnterOtp).setText(sheet.otpSent("9000000001"))
        sheet.find<View>(R.id.llVerifyOtp).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Your mobile number is verified" }
        // All three must hold: the sheet closed, the view model reports the user as verified, and
        // the stored user record has mobileVerified set.
        assertTrue(sheet.closed && home.homeViewModel.isUserVerified() && user["mobileVerified"].asBoolean)
    }

    @Test
    fun callBackIsRequestedOnTheChosenNumber() {
        val sheet = startHome().tab("Request a call", "CALLBACK_REQUEST")
        val spinner = sheet.find<Spinner>(R.id.spinnerTutors)
        // The spinner holds two tutors once they have loaded. setSelection(1, false) picks the
        // second one without animation, and the number field follows the selection.
        waitFor { spinner.count == 2 }
        spinner.setSelection(1, false)
        waitFor { sheet.find<TextView>(R.id.tvTutorNumber).text == "9000000202" }
        val button = sheet.find<Button>(R.id.btnCallMe)
        button.performClick()
        // After the request the same button reads "Okay", and a second tap only closes the sheet.
        waitFor { button.text == "Okay" }
        assertEquals("9000000202", store.list("sheetCallbackRequests")[0].asJsonObject["mobile"].asString)
        val text = sheet.find<TextView>(R.id.tvReceivedMsgSubHeader).text as Spanned
        // The sub-header carries exactly one StyleSpan, and single() fails otherwise. The span is
        // bold and covers the chosen number with its "+91 " prefix.
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
        assertEquals(Typeface.BOLD, bold.style)
        assertEquals("+91 9000000202", text.substring(text.getSpanStart(bold), text.getSpanEnd(bold)))
        button.performClick()
        waitFor { sheet.closed }
    }

    /**
     * The sheet is built directly with a deeplink model that has no argument, and the host acts as
     * its CategoryCallback. notify decides whether closing the sheet reports the flow as finished.
     */
    private fun categories(host: SheetHost, screen: String, notify: Boolean) = show(host,
        CategoriesBottomSheet(DeeplinkModel(screen, null), factory, host).apply { setNotifyOnDismiss(notify) })

    @Test
    fun categoriesEndTheFlowAsNotifyOnDismissSays() {
        val host = Robolectric.buildActivity(SheetHost::class.java).setup().get()
        var sheet = categories(host, "CATEGORIES", false)
        sheet.items(3)
        sheet.find<Button>(R.id.submitButton).performClick()
        // With nothing selected, submit posts nothing, so the submit LiveData stays null and the
        // sheet stays open.
        assertEquals(null, ViewModelProvider(sheet)[CategoryViewModel::class.java].submitLiveData.value)
        sheet.find<View>(R.id.closeButton).performClick()
        waitFor { sheet.closed }
        assertEquals(emptyList<String>(), host.calls)
        sheet = categories(host, "CATEGORIES", true)
        sheet.find<View>(R.id.closeButton).performClick()
        // The callback arrives synchronously on close, so no wait is needed before the assertion.
        assertEquals(listOf("finished"), host.calls)
        // Once an empty array is stored as the CATEGORIES choices, a new sheet reports "finished"
        // without any tap. The GRADES sheet also reports a callback with notify off, yet it stays
        // added.
        store.`object`("sheetChoices").add("CATEGORIES", JsonArray())
        sheet = categories(host, "CATEGORIES", true)
        waitFor { host.calls.size == 2 }
        sheet = categories(host, "GRADES", false)
        waitFor { host.calls.size == 3 }
        assertFalse(sheet.closed)
    }

    @Test
    fun paymentSheetReportsDismissedBeforeSelected() {
        val host = Robolectric.buildActivity(SheetHost::class.java).setup().get()
        // blockingGet waits for the gateways call. The data!! fails if the call carried no data.
        // All methods of all gateways are flattened into the one list the sheet shows.
        val methods = ArrayList(AppGraph.getInstance().dataManager.fetchGateways(null, "PAYMENT_METHOD").blockingGet().data!!.gateways.flatMap { it.methods })
        var sheet = show(host, SelectPaymentMethodBottomSheet(host, methods))
        // Closing the sheet reports "dismissed" synchronously, before the sheet has finished
        // closing.
        sheet.find<View>(R.id.closeButton).performClick()
        assertEquals(listOf("dismissed"), host.calls)
        waitFor { sheet.closed }
        sheet = show(host, SelectPaymentMethodBottomSheet(host, methods))
        sheet.items(3).getChildAt(1).performClick()
        // Picking a row reports "dismissed" before "selected card", so a selection also counts as
        // a dismissal.
        assertEquals(listOf("dismissed", "dismissed", "selected card"), host.calls)
    }

    @Test
    fun otpCountsDownToResendAndVerifyNeedsFourDigits() {
        val sheet = startHome().open("VERIFY_MOBILE", "98765")
        // The sheet shows this message for the five-digit number, but otpSent shows that it still
        // sends an OTP there.
        assertEquals("Enter a valid mobile number", sheet.find<TextView>(R.id.tvOtpSentInfo).text)
        val otp = sheet.otpSent("98765")
        val timer = sheet.find<TextView>(R.id.tvResendTimer)
        val resend = sheet.find<TextView>(R.id.tvResendOtp)
        val clock = shadowOf(Looper.getMainLooper())
        // The countdown runs on delayed main-looper messages, and idle() alone does not advance
        // the clock. Each poll therefore moves the clock on by 100 ms until the first tick shows
        // 45 s.
        waitFor { clock.idleFor(Duration.ofMillis(100)); timer.text == "Resend code in 45 s" }
        repeat(45) { clock.idleFor(Duration.ofSeconds(1)) }
        // After forty-five one-second steps the timer view is hidden and the resend link is shown.
        assertTrue(resend.isShown && !timer.isShown)
        resend.performClick()
        sheet.onStop() // left and opened again before the answer comes: still one countdown
        sheet.onStart()
        // The resent OTP is the same code as the first one.
        assertEquals(otp, sheet.otpSent("98765"))
        waitFor { clock.idleFor(Duration.ofMillis(100)); timer.text == "Resend code in 45 s" }
        sheet.onStop() // the app is left and opened again: one countdown goes on
        sheet.onStart()
        repeat(10) { clock.idleFor(Duration.ofSeconds(1)) }
        // Ten seconds after the stop and start, the timer reads 34 s, eleven below the 45 s it
        // showed. A second countdown starting again at 45 would not give this value.
        assertEquals("Resend code in 34 s", timer.text)
        val field = sheet.find<EditText>(R.id.etEnterOtp)
        field.setText(otp.take(3))
        // Verify stays disabled with three digits and is enabled with all four digits of the OTP.
        assertFalse(sheet.find<View>(R.id.llVerifyOtp).isEnabled)
        field.setText(otp)
        assertTrue(sheet.find<View>(R.id.llVerifyOtp).isEnabled)
    }

    @Test
    fun wrongOtpMarksTheFieldAndAnotherAccountsEmailClosesWithTheMessage() {
        val sheet = startHome().open("VERIFY_EMAIL", "ravi@valmera.test")
        assertEquals("Verify your email address", sheet.find<TextView>(R.id.tvTitle).text)
        val otp = sheet.otpSent("ravi@valmera.test")
        val field = sheet.find<EditText>(R.id.etEnterOtp)
        val error = sheet.find<View>(R.id.tvErrorInfo)
        // The guess is chosen so that it can never equal the real OTP.
        field.setText(if (otp == "0000") "1111" else "0000")
        sheet.find<View>(R.id.llVerifyOtp).performClick()
        waitFor { error.isShown }
        field.setText(otp)
        // Editing the field hides the error again.
        assertFalse(error.isShown)
        sheet.find<View>(R.id.llVerifyOtp).performClick()
        waitFor { sheet.closed }
        assertEquals("ravi@valmera.test is used by another account", ShadowToast.getTextOfLatestToast())
        // The sheet closes with the other-account message, and the user record gains no
        // emailVerified flag.
        assertFalse(user.has("emailVerified"))
    }

    @Test
    fun bankDetailsAreVerifiedWithTheEmailOtp() {
        val home = startHome()
        // The "BANK" type with IFSC and account extras makes a correct OTP store bank details. The
        // success toast is the email one, yet emailVerified is still not set on the user.
        val sheet = show(home, OtpVerifyBottomSheet(factory, "asha@valmera.test", home, "BANK",
            extraParams = hashMapOf("ifscCode" to "HDFC0001234", "accountNumber" to "50100012345678")))
        sheet.find<EditText>(R.id.etEnterOtp).setText(sheet.otpSent("asha@valmera.test"))
        sheet.find<View>(R.id.llVerifyOtp).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Your email address is verified" }
        assertEquals("HDFC0001234", user["bankDetails"].asJsonObject["ifscCode"].asString)
        assertFalse(user.has("emailVerified"))
    }

    @Test
    fun sheetsComeBackWhenTheirHostIsRecreated() {
        val host = Robolectric.buildActivity(SheetHost::class.java).setup()
        show(host.get(), OtpVerifyBottomSheet(factory, "asha@valmera.test", host.get(), "BANK"))
        // After recreate, host.get() returns a new SheetHost. The sheet comes back through the
        // fragment manager with its arguments, and its callback reaches the new host's empty calls
        // list.
        host.recreate()
        var sheet = sheet(host.get(), "sheet")
        assertEquals("Enter the OTP sent to your updated email address asha@valmera.test for verification",
            sheet.find<TextView>(R.id.tvOtpSentInfo).text)
        sheet.find<EditText>(R.id.etEnterOtp).setText(sheet.otpSent("asha@valmera.test"))
        sheet.find<View>(R.id.llVerifyOtp).performClick()
        waitFor { host.get().calls == listOf("email") }

        CallBackRequestBottomSheet.create().show(host.get().supportFragmentManager, "call")
        host.recreate()
        sheet = sheet(host.get(), "call")
        val spinner = sheet.find<Spinner>(R.id.spinnerTutors)
        waitFor { spinner.count == 2 }
        // The listener is called directly with a null view, as happens before the spinner has a
        // selected view. The number must still update.
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 1, 1) // no selected view yet
        assertEquals("9000000202", sheet.find<TextView>(R.id.tvTutorNumber).text)
    }

    @Test
    fun callBackFallsBackToTheUsersNumberAndRetriesA401Once() {
        val home = startHome()
        val dataManager = AppGraph.getInstance().dataManager
        val token = dataManager.accessToken
        // With an expired token the tutor list cannot load, and the sheet shows the signed-in
        // user's own number instead.
        dataManager.setAccessToken("expired")
        var sheet = home.tab("Request a call", "CALLBACK_REQUEST")
        waitFor { sheet.find<TextView>(R.id.tvTutorNumber).text == "9000000001" }
        val timings = sheet.find<TextView>(R.id.tvServiceTimings).text as Spanned
        val bold = timings.getSpans(0, timings.length, StyleSpan::class.java).single()
        // The service timings carry one bold span around the hours.
        assertEquals("10 AM to 7 PM", timings.substring(timings.getSpanStart(bold), timings.getSpanEnd(bold)))
        sheet.dismiss()
        waitFor { sheet.closed }
        dataManager.setAccessToken(token)
        sheet = home.tab("Request a call", "CALLBACK_REQUEST")
        waitFor { sheet.find<Spinner>(R.id.spinnerTutors).count == 2 }
        // The token expires only after the tutors have loaded, so only the call-me request is
        // refused.
        dataManager.setAccessToken("expired")
        sheet.find<Button>(R.id.btnCallMe).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Please log in again" }
        assertEquals(2, ValmeraApplication.apiErrorCount)
        // The application's error counter must be 2, and the button keeps its original label
        // instead of switching to "Okay".
        assertEquals("Call me now", sheet.find<Button>(R.id.btnCallMe).text)
    }
}
