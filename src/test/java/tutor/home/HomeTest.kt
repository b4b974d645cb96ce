/*
 * Robolectric tests of the tutor home and its view model against the in-process backend. They
 * cover landing after login, start-up loads, checkout payloads, action deeplinks, trial classes,
 * background syncs, local timing rules, switching users, and error dialogs. Most tests sign user
 * 101 in and start the home through startHome, which waits for every start-up call. They then call
 * view-model methods, wait on the status of the returned LiveData, and assert on both the Resource
 * values and the records in the backend store. Failures are provoked by setting the access token
 * to "expired". The error dialog's buttons are tapped through tapDialog, which idles the main
 * looper so that the click's work runs.
 */
package tutor.home

import android.Manifest
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import co.valmera.app.R
import co.valmera.app.data.model.antmedia.TrialLiveClassData
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.ui.base.ResourceStatus.ERROR
import co.valmera.app.ui.base.ResourceStatus.LOADING
import co.valmera.app.ui.base.ResourceStatus.SUCCESS
import co.valmera.app.ui.common.jwplayer.updatesubscriberservice.SubscriberUpdateService
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.offline.manager.OfflineManager
import co.valmera.app.ui.tutor.home.HomeActivity
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.webengage.sdk.android.WebEngage
import core.AppGraph
import resource.Resource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import support.BackendRule
import support.logInOnScreen
import support.signIn
import support.startHome
import support.waitFor
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val server = BackendRule()
    private val app get() = RuntimeEnvironment.getApplication()
    private val dm get() = AppGraph.getInstance().dataManager
    private val store get() = server.backend.store
    /**
     * This returns the raw stored value, typed as written (Boolean or Int), or null when the key
     * is absent.
     */
    private fun pref(key: String) = app.getSharedPreferences("valmera_prefs", 0).all[key]

    /**
     * Every child of the layout must be a Button, or the cast fails.
     */
    private fun HomeActivity.buttons(id: Int) = findViewById<LinearLayout>(id).let { l -> (0 until l.childCount).map { l.getChildAt(it) as Button } }

    /**
     * This fails unless the LiveData has a value and that value has data.
     */
    private fun <T> LiveData<Resource<T>>.data() = value!!.data!!
    /**
     * The status is null while the LiveData has no value yet.
     */
    private val LiveData<out Resource<*>>.st get() = value?.status

    /**
     * The search is depth-first and returns the first EditText in the view tree. It is used to
     * reach a dialog's input field that has no known id.
     */
    private fun View.field(): EditText? = this as? EditText ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).field() } }

    private fun tapDialog(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        // A dialog click can post work to the main looper. Idling runs that work before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun h1_loginLandsOnHomeWithUserAndOrgSaved_startUpCategoriesEndTheFlowOnClose() {
        // With this org flag, the home opens the CATEGORIES sheet by itself after login.
        store.find("homeOrgs", "code", "org-1").addProperty("toShowCategorySelection", 1)
        // logInOnScreen logs in through the login screen and returns the intent that screen starts
        // next, so the home gets the same extras a real login passes.
        val home = Robolectric.buildActivity(HomeActivity::class.java, server.logInOnScreen("9000000001")).setup().get()
        val vm = home.homeViewModel
        waitFor { vm.getOrgDetailsResult().st == SUCCESS && vm.getDynamicCardResult().st == SUCCESS }

        // Four stored values are joined into one string so that a single assertion compares them
        // all.
        assertEquals("501 1 1893456000000 101", "${dm.getTutorId()} ${dm.getPremiumStatus()} ${dm.getPremiumExpiry()} ${dm.getLastUserId()}")
        assertEquals(listOf(true, 3), listOf(vm.isUserVerified(), vm.getSelectedCourseCount()))
        assertEquals(listOf(true, false, 4, 4), listOf(pref("voice_notes_enabled"), pref("notification_enabled"), pref("notification_count"), dm.getUnreadCount()))
        assertEquals("Valmera Academy", home.findViewById<TextView>(R.id.home_org_name).text)
        assertEquals("Get class updates", home.buttons(R.id.home_toolbar_items)[0].text)
        // The device registers this device's token with the chat backend.
        waitFor { store.list("chatDevices").any { it.asJsonObject["deviceToken"].asString == dm.getDeviceToken() } }
        waitFor { home.supportFragmentManager.findFragmentByTag("CATEGORIES")?.view != null }
        val categories = home.supportFragmentManager.findFragmentByTag("CATEGORIES") as DialogFragment
        categories.requireView().findViewById<View>(R.id.closeButton).performClick()
        // Closing the start-up categories sheet sets the dynamic cards back to LOADING
        // synchronously, meaning they are being fetched again.
        assertEquals(LOADING, vm.getDynamicCardResult().st)
    }

    @Test
    fun h2_homeDataFromTheBackend_feedbackWithoutOptionsIsAnError() {
        // Seeding a newer latest version makes the home show its "apk_update" sheet.
        store.find("homeAppReleases", "orgCode", "org-1").addProperty("latestVersion", "2.1.0")
        // The extra tab appended to the seed becomes the last bottom button.
        store.list("bottomTabs.test").add(JsonParser.parseString("{title: 'Updates', deeplink: {paramOne: 'GET', paramTwo: 'actions/subscriptions'}}"))
        server.signIn()
        val home = startHome()
        val vm = home.homeViewModel
        assertEquals("Updates", home.buttons(R.id.home_bottom_tabs).last().text)
        assertEquals(1, pref("reviewer_status"))
        // The view model holds the same sheet instance that the fragment manager shows.
        assertSame(vm.getApkUpdateSheet(), home.supportFragmentManager.findFragmentByTag("apk_update"))
        assertEquals(listOf("Verify your bank details", "Add your GST number"), vm.getRoadblockResult().data().data.map { it.title })
        assertEquals(3, vm.getFeedbackResult().data().customerFeedbackModel.options.size)
        assertEquals(listOf("Teaching tools survey"), vm.getSurveyResult().data().surveys.map { it.title })
        assertEquals(listOf("Go live with your batch"), vm.getDynamicCardResult().data().data.map { it.title })
        assertEquals("Welcome back, Asha Tutor", home.findViewById<TextView>(R.id.home_title).text)

        vm.fetchFeedback()
        waitFor { vm.getFeedbackResult().st == ERROR }
        // The second feedback fetch ends in ERROR, and that Resource carries no error object.
        assertNull(vm.getFeedbackResult().value!!.error)
    }

    @Test
    fun h3_checkoutOrdersStayUnpaid_payloadFieldsOnlyWhenValid() {
        server.signIn()
        val vm = startHome().homeViewModel
        vm.fetchGateways(DeeplinkModel("STORE", null))
        vm.applyCoupon("WELCOME10", arrayListOf("1", "3"))
        vm.fetchConversationId()
        waitFor { listOf(vm.getCouponResult(), vm.getGatewaysResult(), vm.getConversationIdResult()).all { it.st == SUCCESS } }
        assertEquals(listOf("RAZORPAY"), vm.getGatewaysResult().data().gateways.map { it.code })
        val coupon = vm.getCouponResult().data()
        // Applying the coupon to courses 1 and 3 gives a discount of 500, with 6500 left to pay.
        assertEquals(listOf(500, 6500), listOf(coupon.discount, coupon.amount))

        vm.placeOrder("o1", "RAZORPAY", arrayListOf(1, 3), coupon.redemptionId, 6500, "WELCOME10", 1, 12, "https://r", 4, arrayListOf(1, 2), "UPI", "#36F")
        vm.updateCart(vm.getConversationIdResult().data())
        waitFor { vm.getCartResult().st == SUCCESS && vm.getCartBaseResult().value != null }
        assertEquals(listOf("UNPAID", 6500), vm.getCartResult().data().let { listOf(it.status, it.amount) })
        assertEquals("Cart shared in your support chat", vm.getCartBaseResult().data().message)
        val fields = listOf("gatewayCode", "paymentMethod", "deliveryAddressId", "installmentId", "installmentNumbers", "isInternationalPayment")
        // Each field is read from order o1, with quotes trimmed. The result shows that the
        // gateway, method, address id, installment id and installment numbers given to placeOrder
        // were stored, and that the international flag is false.
        assertEquals("[RAZORPAY, UPI, 12, 4, [1,2], false]", fields.map { store.find("homeCartOrders", "orderId", "o1")[it]?.toString()?.trim('"') }.toString())

        // This order passes empty strings, zeros and nulls. The stored fields come back as null,
        // installmentNumbers as [], and the international flag as false, so invalid values are
        // left out of the payload.
        vm.placeOrder("o2", "", arrayListOf(3), "", null, "", 0, 0, "https://r", null, arrayListOf(), "", "#000")
        // This order contains course 3 only, so the cart amount becomes 2000.
        waitFor { vm.getCartResult().value?.data?.amount == 2000 }
        assertEquals("[null, null, null, null, [], false]", fields.map { store.find("homeCartOrders", "orderId", "o2")[it]?.toString()?.trim('"') }.toString())
    }

    @Test
    fun h4_tappedActionDeeplinksShowTheBackendsMessage() {
        server.signIn()
        val home = startHome()
        val items = home.buttons(R.id.home_toolbar_items)
        // The four toolbar actions show these backend messages in order. Each one must finish
        // loading before the next tap.
        listOf("Subscribed to class-updates", "Paused class-updates", "Subscribed to class-updates (paused)", "Unsubscribed from class-updates")
            .forEachIndexed { i, message ->
                items[i].performClick()
                waitFor { ShadowToast.getTextOfLatestToast() == message && !home.isLoading() }
            }
        items[4].performClick()
        // The fifth action sets the loading state synchronously on tap.
        assertTrue(home.isLoading())
        waitFor { !home.isLoading() }
    }

    @Test
    fun homesOwnDeeplinks_couponCartBatchCodeAndForm_showTheAnswers() {
        server.signIn()
        val home = startHome()
        // Selection 2 sets the course context for the deeplinks that follow, such as the coupon
        // and batch code.
        dm.setCurrentSelection(2)
        val tabs = home.buttons(R.id.home_bottom_tabs)
        fun tap(title: String, answer: String) {
            tabs.single { it.text == title }.performClick()
            waitFor { ShadowToast.getTextOfLatestToast() == answer }
        }
        // The coupon dialog is tried twice: an unknown code shows the invalid message, and the
        // valid one shows 500 off with 4500 to pay.
        for ((code, answer) in listOf("NEW50" to "Invalid coupon code", "WELCOME10" to "Coupon applied: 500 off, 4500 to pay")) {
            tabs.single { it.text == "Coupon for Physics" }.performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.window!!.decorView.field()!!.setText(code)
            dialog.getButton(BUTTON_POSITIVE).performClick()
            waitFor { ShadowToast.getTextOfLatestToast() == answer }
        }
        tap("Share my cart", "Cart shared in your support chat")
        // Sharing the cart stores the conversation id that the view model fetched.
        assertEquals(home.homeViewModel.getConversationIdResult().value!!.data, store.`object`("homeCarts")["101"].asJsonObject["conversationId"].asString)
        tap("Batch code", "PHY-MORN")
        tap("Ask about Chemistry", "Request received for Organic Chemistry")
    }

    @Test
    fun h5_trialClassBatchCodesAndConversation() {
        server.signIn()
        // The trial-class extra joins session 7001 at start-up, and the backend records user 101
        // as an attendee.
        val vm = startHome(Intent().putExtra(HomeActivity.EXTRA_TRIAL_CLASS, TrialLiveClassData(7001, 1))).homeViewModel
        waitFor { vm.getTrialClassResult().st == SUCCESS }
        assertEquals(listOf(1, "LIVE_SESSION"), vm.getTrialClassResult().data().let { listOf(it.courseId, it.deeplink.paramOne) })
        assertEquals("[101]", store.find("homeTrialSessions", "sessionId", 7001)["attendees"].toString())

        dm.setCurrentSelection(2)
        vm.fetchBatchCode("b-11")
        vm.fetchBatchDetail("b-11")
        vm.fetchConversationId()
        waitFor { vm.getBatchCodeFallbackResult().st == ERROR && vm.getBatchCodeResult().st == SUCCESS &&
            vm.getConversationIdResult().st == SUCCESS }
        // The fallback result ends in ERROR but still carries the requested id "b-11" as its data,
        // while the main batch-code result holds the code.
        assertEquals(listOf("b-11", "PHY-MORN"), listOf(vm.getBatchCodeFallbackResult().value!!.data, vm.getBatchCodeResult().value!!.data))
        assertEquals(store.find("homeConversations", "userId", 101)["conversationId"].asString, vm.getConversationIdResult().value!!.data)
    }

    @Test
    fun h6_backgroundSyncs_utmSentOnce_subscriberSyncPaths() {
        // Three offline items are seeded. Only "v-11" remains after the home has started.
        app.getSharedPreferences("offline_items", 0).edit().putStringSet(OfflineManager.KEY_ITEMS, setOf("v-11", "v-12", "v-99")).commit()
        server.signIn()
        // The launch intent's UTM query parameters feed the first analytics session.
        val vm = startHome(Intent(Intent.ACTION_VIEW, Uri.parse("https://valmera.test/?utm_source=ads&utm_campaign=spring"))).homeViewModel
        assertEquals(mapOf("name" to "Asha Tutor", "event_count" to 1, "profile_completion" to 0.75, "is_premium" to true,
            "last_event" to "home_opened"), WebEngage.get().user().attributes)
        waitFor { OfflineManager(app).getItems() == setOf("v-11") }
        vm.fetchSessionToken()
        val sessions = store.list("homeAnalyticsSessions")
        waitFor { sessions.size() == 2 }
        // Two sessions are recorded: the first carries utm_source "ads" and the second has none,
        // so the UTM data is sent only once.
        assertEquals(listOf("ads", null), sessions.map { it.asJsonObject["utm_source"]?.asString })
        val first = sessions[0].asJsonObject
        assertEquals("1 true 1577836800000 1893456000000",
            listOf("premium_status", "is_renewed", "org_created_date", "premium_expiry").joinToString(" ") { first[it].asString })

        val views = "{courseId: 1, contentId: 5, activityType: 'count', duration: 30, lastSeek: 9}"
        dm.saveSubscriberData(views, true)
        vm.syncSubscriberData()
        dm.saveSubscriberData(views, false)
        dm.setPendingSubscriberReset(true)
        vm.syncSubscriberData()
        // A save flagged true, followed by a save with a pending reset, gives these results after
        // the syncs: the stored data is empty, the reset flag is cleared, and nothing reaches the
        // backend's watch progress.
        assertEquals(listOf("", false, false), listOf(dm.getSubscriberData(), dm.hasPendingSubscriberReset(), store.data.has("homeWatchProgress")))
        dm.saveSubscriberData(views, false)
        vm.syncSubscriberData()
        waitFor { dm.isSubscriberSynced() }
        dm.saveSubscriberData("{courseId: 1, contentId: 7, activityType: 'watch', duration: 600, lastSeek: 240}", false)
        Robolectric.buildService(SubscriberUpdateService::class.java).create().startCommand(0, 1)
        waitFor { dm.isSubscriberSynced() }
        // Progress is keyed by content id. The view-count sync from the view model gives
        // {"views":1}, and the service run stores the watch duration and the last seek position.
        assertEquals("""{"5":{"views":1},"7":{"duration":600,"lastSeek":240}}""", store.`object`("homeWatchProgress")["101"].toString())
    }

    @Test
    fun h7_localRules_sharingPromptPerStart_permissionAsked48hApart_dailySync_roleBuilders_utmCapture() {
        server.signIn()
        val home = startHome()
        val vm = home.homeViewModel
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Learn with me on Valmera", prompt.findViewById<TextView>(android.R.id.message)!!.text)
        tapDialog(BUTTON_POSITIVE)
        // generateSequence drains every started intent until null. Exactly one of them must be a
        // chooser, and the share intent is the one wrapped inside it.
        val share = generateSequence { shadowOf(home).nextStartedActivity }.single { it.action == Intent.ACTION_CHOOSER }
            .getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Learn with me on Valmera", share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("invite-tutors", startHome().homeViewModel.getAppSharingResult().value!!.peekContent().id)
        // The next start still offers the sharing content, but the start after that has no sharing
        // value.
        assertNull(startHome().homeViewModel.getAppSharingResult().value)

        // This gives the epoch milliseconds h hours ago. For example, 48 gives now minus
        // 172,800,000 ms.
        val hoursAgo = { h: Long -> System.currentTimeMillis() - h * 3_600_000 }
        val asked = shadowOf(home).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(true, pref("permission_granted"))
        // Right after the grant the popup is not due. Moving its last time 48 hours back makes it
        // due again.
        assertFalse(vm.isPermissionPopupDue())
        app.getSharedPreferences("SETTING_PERMISSION_POPUP_TIME", 0).edit().putLong("SETTING_PERMISSION_POPUP_LAST_TIME", hoursAgo(48)).commit()
        assertTrue(vm.isPermissionPopupDue())
        waitFor { !vm.isDailySyncDue() }
        dm.setLastSyncTime(hoursAgo(24))
        // The daily sync is done at start-up, and it becomes due again once the last sync is 24
        // hours old.
        assertTrue(vm.isDailySyncDue())

        assertEquals("""{"tutorId":501,"premiumType":2,"premiumExpiry":1893456000000,"premiumStatus":1,"isRenewed":0,"verificationStatus":0,"courseCount":0}""",
            Gson().toJsonTree(vm.createTutorLoginDetails()).asJsonObject.apply { remove("user"); remove("notificationCount") }.toString())
        // Parent details are built from the stored details of user 103, with that user's record
        // added under "user".
        val parent = store.`object`("homeUserDetails")["103"].asJsonObject.deepCopy().apply { add("user", store.find("users", "id", 103)) }
        dm.saveLoginDetails(UserLoginDetails.parseUserDetails(parent))
        assertEquals("Ravi Student", vm.createParentLoginDetails().children[0].name)

        vm.saveUtmAttribution(UtmModel("mail", null, "exam"), "https://valmera.test/?utm_source=mail")
        // Saving the attribution marks UTM as available and keeps the campaign.
        assertEquals(listOf(true, "exam"), listOf(dm.isUtmAvailable(), dm.getUtmData().utm_campaign))
    }

    @Test
    fun switchedUserClearsTheLastUsersData() {
        dm.saveUser(UserBaseModel().apply { id = 104 })
        dm.setCurrentSelection(3)
        val cached = File(app.cacheDir, "last-user.json").apply { writeText("{}") }
        server.signIn()
        val vm = startHome().homeViewModel
        // A different previous user (104) makes start-up reset the selected course to -1, record
        // 101 as the last user, and delete the cached file.
        assertEquals(listOf(-1, 101, false), listOf(dm.getSelectedCourseId(), dm.getLastUserId(), cached.exists()))
        dm.setCurrentSelection(3)
        vm.fetchUserDetails()
        waitFor { vm.getOrgDetailsResult().st == SUCCESS }
        // For the same user, a later user-details fetch keeps the selection of 3.
        assertEquals(3, dm.getSelectedCourseId())
    }

    @Test
    fun missingOrgDetailsFailAndStoreNothing() {
        store.find("users", "id", 101).addProperty("orgId", "org-9")
        server.signIn()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitFor { home.homeViewModel.getOrgDetailsResult().st == ERROR }
        // The org id has no org record, so the org fetch fails. No organization details or login
        // result are stored, and no toolbar items are added.
        assertEquals(listOf(null, null, 0), listOf(dm.getOrganizationDetails(), home.homeViewModel.getUserLoginResult().value,
            home.findViewById<LinearLayout>(R.id.home_toolbar_items).childCount))
    }

    @Test
    fun retryRunsTheCallAgain_cancelTakesItsFallback() {
        server.signIn()
        val home = startHome()
        val vm = home.homeViewModel
        val token = dm.getAccessToken()
        dm.setAccessToken("expired")
        vm.fetchUserDetails()
        waitFor { vm.getWebEngageResult().st == ERROR }
        dm.setAccessToken(token)
        // The positive button reruns the refused user-details call, which now succeeds with the
        // restored token.
        tapDialog(BUTTON_POSITIVE)
        waitFor { vm.getWebEngageResult().st == SUCCESS }

        vm.fetchForceUpdate("org-9", "1.0.0")
        waitFor { vm.getForceUpdateResult().value?.status == false }
        store.list("homeAppReleases").add(JsonParser.parseString("{orgCode: 'org-9', latestVersion: '1.2', minSupportedVersion: '1.1', message: 'Update'}"))
        // With a release for org-9 now seeded, the negative button leads to a true force-update
        // status, and the update sheet cannot be cancelled.
        tapDialog(BUTTON_NEGATIVE)
        waitFor { vm.getForceUpdateResult().value?.status == true }
        assertFalse(vm.getApkUpdateSheet()!!.isCancelable)

        dm.setAccessToken("expired")
        vm.sendWebEngageData("quiz_done")
        waitFor { ShadowDialog.getLatestDialog().let { it is AlertDialog && it.isShowing } }
        dm.setAccessToken(token)
        // Cancelling the failed event call still leaves "quiz_done" as the last recorded event.
        tapDialog(BUTTON_NEGATIVE)
        waitFor { WebEngage.get().user().attributes["last_event"] == "quiz_done" }

        dm.setAccessToken("expired")
        vm.fetchOrgDetails(vm.getUserLoginResult().value!!.peekContent())
        waitFor { vm.getOrgDetailsResult().st == ERROR }
        // Cancelling the failed org-details call logs the user out, starts the login screen and
        // finishes the home.
        tapDialog(BUTTON_NEGATIVE)
        assertEquals(LoginLandingActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertEquals(listOf(false, true), listOf(dm.isLoggedIn(), home.isFinishing))
    }
}
