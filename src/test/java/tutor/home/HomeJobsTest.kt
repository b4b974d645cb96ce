package tutor.home

import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.antmedia.TrialLiveClassData
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.ui.base.ResourceStatus.ERROR
import co.valmera.app.ui.base.ResourceStatus.SUCCESS
import co.valmera.app.ui.common.jwplayer.updatesubscriberservice.SubscriberUpdateService
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.offline.manager.OfflineManager
import co.valmera.app.ui.tutor.home.HomeActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.webengage.sdk.android.WebEngage
import core.AppGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import support.signIn
import support.startHome
import support.waitFor

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    @get:Rule
    val server = BackendRule()
    private val dm get() = AppGraph.getInstance().dataManager
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("valmera_prefs", 0)

    @Before
    fun reset() {
        ValmeraApplication.isSessionTokenFetched = false
        WebEngage.get().user().attributes.clear()
    }

    private fun HomeActivity.buttons(id: Int) =
        findViewById<LinearLayout>(id).let { l -> (0 until l.childCount).map { l.getChildAt(it) as Button } }

    @Test
    fun h1_loginLandsOnHomeWithUserAndOrganisationSaved() {
        server.backend.store.find("homeOrgs", "code", "org-1").addProperty("toShowCategorySelection", 1)
        val login = Robolectric.buildActivity(LoginLandingActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etContact).setText("9000000001")
        login.findViewById<Button>(R.id.btnGetOtp).performClick()
        waitFor { login.findViewById<TextView>(R.id.tvOtpStatus).text.isNotEmpty() }
        login.findViewById<EditText>(R.id.etOtp).setText(server.lastOtp())
        login.findViewById<Button>(R.id.btnVerify).performClick()
        var next: Intent? = null
        waitFor { shadowOf(login).nextStartedActivity?.also { next = it } != null }
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        waitFor { home.homeViewModel.getOrgDetailsResult().value?.status == SUCCESS }

        assertEquals("501 1 1893456000000", "${dm.getTutorId()} ${dm.getPremiumStatus()} ${dm.getPremiumExpiry()}")
        assertEquals(listOf(true, false, 4), listOf(prefs.getBoolean("voice_notes_enabled", false),
            prefs.getBoolean("notification_enabled", true), prefs.getInt("notification_count", 0)))
        assertEquals(4, dm.getUnreadCount())
        assertEquals(true, home.homeViewModel.getShowCategorySelection().value)
        assertEquals("Valmera Academy", home.title)
        assertEquals("Get class updates", home.buttons(R.id.home_toolbar_items)[0].text)
        assertEquals(101, dm.getLastUserId())
    }

    @Test
    fun h2_homeDataFromTheBackend() {
        server.backend.store.find("homeAppReleases", "orgCode", "org-1").addProperty("latestVersion", "2.1.0")
        server.backend.store.list("bottomTabs.test").add(JsonParser.parseString(
            "{title: 'Subscriptions', deeplink: {paramOne: 'GET', paramTwo: 'actions/subscriptions'}}"))
        server.signIn()
        val home = startHome()
        val vm = home.homeViewModel

        assertEquals(listOf("Subscriptions"), home.buttons(R.id.home_bottom_tabs).map { it.text })
        assertEquals(1, prefs.getInt("reviewer_status", 0))
        assertNotNull(home.supportFragmentManager.findFragmentByTag("apk_update"))
        assertEquals(vm.getApkUpdateSheet(), home.supportFragmentManager.findFragmentByTag("apk_update"))
        assertEquals(listOf("Verify your bank details", "Add your GST number"), vm.getRoadblockResult().value!!.data!!.data.map { it.title })
        assertEquals(3, vm.getFeedbackResult().value!!.data!!.customerFeedbackModel.options.size)
        assertEquals(listOf("Teaching tools survey"), vm.getSurveyResult().value!!.data!!.surveys.map { it.title })
        assertEquals(listOf("Go live with your batch"), vm.getDynamicCardResult().value!!.data!!.data.map { it.title })
        assertEquals("Welcome back, Asha Tutor", home.findViewById<TextView>(R.id.home_title).text)
    }

    @Test
    fun h3_checkoutLeavesTheOrderUnpaid() {
        server.signIn()
        val vm = startHome().homeViewModel
        vm.fetchGateways(DeeplinkModel("STORE", null))
        vm.applyCoupon("WELCOME10", arrayListOf("1", "3"))
        vm.fetchConversationId()
        waitFor { vm.getCouponResult().value?.status == SUCCESS && vm.getGatewaysResult().value?.status == SUCCESS &&
            vm.getConversationIdResult().value?.status == SUCCESS }
        assertEquals(listOf("RAZORPAY"), vm.getGatewaysResult().value!!.data!!.gateways.map { it.code })
        val coupon = vm.getCouponResult().value!!.data!!
        assertEquals(listOf(500, 6500), listOf(coupon.discount, coupon.amount))

        vm.placeOrder("ord-1", "RAZORPAY", arrayListOf(1, 3), coupon.redemptionId, 6500, "WELCOME10", 1, 12,
            "https://valmera.test/paid", 4, arrayListOf(1, 2), "UPI", "#3366FF")
        vm.fetchConversation(vm.getConversationIdResult().value!!.data!!)
        waitFor { vm.getCartResult().value?.status == SUCCESS && vm.getCartBaseResult().value != null }
        assertEquals(listOf("UNPAID", 6500), vm.getCartResult().value!!.data!!.let { listOf(it.status, it.amount) })
        val order = server.backend.store.find("homeCartOrders", "orderId", "ord-1")
        assertEquals(listOf("RAZORPAY", "UPI", "12", "4", "[1,2]", "false"), listOf("gatewayCode", "paymentMethod",
            "deliveryAddressId", "installmentId", "installmentNumbers", "isInternationalPayment").map { order[it].toString().trim('"') })
        assertEquals("Cart shared in your support chat", vm.getCartBaseResult().value!!.data!!.message)
    }

    @Test
    fun h4_tappedActionDeeplinksShowTheBackendsMessage() {
        server.signIn()
        val home = startHome()
        val items = home.buttons(R.id.home_toolbar_items)
        for ((i, message) in listOf("Subscribed to class-updates", "Paused class-updates",
                "Subscribed to class-updates (paused)", "Unsubscribed from class-updates").withIndex()) {
            items[i].performClick()
            waitFor { ShadowToast.getTextOfLatestToast() == message }
            assertFalse(home.isLoading())
        }
        items[4].performClick()
        assertTrue(home.isLoading())
        waitFor { !home.isLoading() }
        home.homeViewModel.submitForm("2")
        waitFor { ShadowToast.getTextOfLatestToast() == "Request received for Organic Chemistry" }
    }

    @Test
    fun h5_trialClassBatchCodesAndConversation() {
        server.signIn()
        val home = startHome(Intent().putExtra(HomeActivity.EXTRA_TRIAL_CLASS, TrialLiveClassData(7001, 1)))
        val vm = home.homeViewModel
        waitFor { vm.getTrialClassResult().value?.status == SUCCESS }
        assertEquals(listOf(1, "LIVE_SESSION"), vm.getTrialClassResult().value!!.data!!.let { listOf(it.courseId, it.deeplink.paramOne) })
        assertEquals("[101]", server.backend.store.find("homeTrialSessions", "sessionId", 7001)["attendees"].toString())

        dm.setCurrentSelection(2)
        vm.fetchBatchCode("b-11")
        vm.fetchBatchDetail("b-11")
        vm.fetchConversationId()
        waitFor { vm.getBatchCodeFallbackResult().value?.status == ERROR && vm.getBatchCodeResult().value?.status == SUCCESS &&
            vm.getConversationIdResult().value?.status == SUCCESS }
        assertEquals("b-11", vm.getBatchCodeFallbackResult().value!!.data)
        assertEquals("PHY-MORN", vm.getBatchCodeResult().value!!.data)
        dm.setCurrentSelection(-1)
        vm.fetchBatchCode("b-11")
        waitFor { vm.getBatchCodeFallbackResult().value?.status == SUCCESS }
        assertEquals("PHY-MORN", vm.getBatchCodeFallbackResult().value!!.data)
        assertEquals(server.backend.store.find("homeConversations", "userId", 101)["conversationId"].asString,
            vm.getConversationIdResult().value!!.data)
    }

    @Test
    fun h6_backgroundSyncs() {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("offline_items", 0).edit().putStringSet(OfflineManager.KEY_ITEMS, setOf("v-11", "v-12", "v-99")).commit()
        server.signIn()
        val utm = Uri.parse("https://valmera.test/home?utm_source=ads&utm_medium=cpc&utm_campaign=spring")
        val vm = startHome(Intent(Intent.ACTION_VIEW, utm)).homeViewModel

        assertEquals(mapOf("name" to "Asha Tutor", "event_count" to 1, "profile_completion" to 0.5, "is_premium" to true,
            "last_event" to "home_opened"), WebEngage.get().user().attributes)
        waitFor { OfflineManager(app).getItems() == setOf("v-11") }
        vm.fetchSessionToken()
        val sessions = server.backend.store.list("homeAnalyticsSessions")
        waitFor { sessions.size() == 2 }
        assertEquals(listOf("ads", null), sessions.map { it.asJsonObject["utm_source"]?.asString })
        assertEquals("Asha Tutor", sessions[0].asJsonObject["name"].asString)

        dm.saveSubscriberData("{courseId: 1, contentId: 77, contentType: 2, activityType: 'watch', sourceType: 1, duration: 600, lastSeek: 240}", false)
        Robolectric.buildService(SubscriberUpdateService::class.java).create().startCommand(0, 1)
        waitFor { dm.isSubscriberSynced() }
        assertEquals("", dm.getSubscriberData())
        assertEquals(240, server.backend.store.`object`("homeWatchProgress")["101"].asJsonObject["77"].asJsonObject["lastSeek"].asInt)
    }

    @Test
    fun h7_roleDetailsBuildersAndUtmCapture() {
        server.signIn()
        val vm = startHome().homeViewModel
        val tutor = Gson().toJsonTree(vm.createTutorLoginDetails()).asJsonObject
        assertEquals(listOf(501, 2, 1), listOf("tutorId", "premiumType", "premiumStatus").map { tutor[it].asInt })
        assertEquals("Asha Tutor", tutor["user"].asJsonObject["name"].asString)

        val parent = JsonObject().apply {
            add("user", server.backend.store.find("users", "id", 103))
            server.backend.store.`object`("homeUserDetails")["103"].asJsonObject.entrySet().forEach { add(it.key, it.value) }
        }
        dm.saveLoginDetails(UserLoginDetails.parseUserDetails(parent))
        assertEquals("Ravi Student", vm.createParentLoginDetails().children[0].name)

        vm.saveUtmAttribution(co.valmera.app.data.model.utm.UtmModel("mail", "email", "exam"), "https://valmera.test/?utm_source=mail")
        assertTrue(dm.isUtmAvailable())
        assertEquals("exam", dm.getUtmData().utm_campaign)
    }
}
