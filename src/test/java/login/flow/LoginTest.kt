/*
 * Robolectric tests drive the login screens against BackendRule's backend and check where each
 * outcome leads. The outcomes are OTP login that lands tutors, students and parents on their own
 * home screens, sign-up for an unknown contact carrying the trial request, a backend message that
 * reopens the landing screen, a wrong OTP, and verifying before any OTP session exists. They also
 * cover the bottom-sheet fast login, which returns its result to the caller, logins through the
 * Truecaller profile and verification callbacks invoked directly on OtpFragment, and
 * OtpLoginHandler.showError deciding which error kinds become toasts. Analytics are checked
 * through the log lines recorded under the "Analytics" tag.
 */
package login.flow

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import co.valmera.app.R
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.jwplayer.updatesubscriberservice.SubscriberUpdateService
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.loginV2.OtpFragment
import co.valmera.app.ui.common.signup.SignUpActivityV2
import co.valmera.app.ui.parent.home.ParentHomeActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import com.truecaller.android.sdk.TrueProfile
import core.AppGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import resource.ApiError
import resource.ExceptionError
import resource.SilentError
import support.BackendRule
import support.logIn
import support.nextStarted
import support.waitFor
import truecaller.TruecallerVerification

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val server = BackendRule()

    /**
     * Builds an explicit intent for the given class in the app's package and applies the extras
     * lambda to it before the activity is set up.
     */
    private fun <A : Activity> start(cls: Class<A>, extras: Intent.() -> Unit = {}): A =
        Robolectric.buildActivity(cls, Intent().setClassName("co.valmera.app", cls.name).apply(extras)).setup().get()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Only the message text of each log entry is kept, so event names and their parameters can be
     * matched as strings.
     */
    private fun analytics() = ShadowLog.getLogsForTag("Analytics").map { it.msg }

    @Test
    fun tutorLogsInWithOtpAndLandsOnHomeAsNewTask() {
        val activity = start(LoginLandingActivity::class.java)
        server.logIn(activity, "9000000001")
        val home = nextStarted(activity)
        assertEquals(HomeActivity::class.java.name, home.component?.className)
        // assertEquals on the whole flags value means any extra flag on the home intent fails the
        // test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, home.flags)
        val dataManager = AppGraph.getInstance().dataManager
        assertTrue(dataManager.getAccessToken()!!.isNotEmpty())
        assertEquals(101, dataManager.getUserId())
        val service = shadowOf(activity.application).nextStartedService
        assertEquals(SubscriberUpdateService::class.java.name, service.component?.className)
        assertEquals(4, service.getIntExtra("PARAM_TYPE", 0))
        // Exactly one logged_in event is expected, tagged with the default sign-up source.
        assertEquals(listOf("logged_in {signup_source=default}"), analytics().filter { it.startsWith("logged_in") })
        // After routing, the landing activity finishes itself.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun studentAndParentRouteToTheirHomes() {
        val student = start(LoginLandingActivity::class.java)
        server.logIn(student, "9000000002")
        assertEquals(StudentHomeActivity::class.java.name, nextStarted(student).component?.className)
        assertTrue(analytics().any { it.startsWith("app_launch") })

        // A fresh landing activity is used for the second login, because the first one has already
        // finished.
        val parent = start(LoginLandingActivity::class.java)
        server.logIn(parent, "9000000003")
        assertEquals(ParentHomeActivity::class.java.name, nextStarted(parent).component?.className)
    }

    @Test
    fun unknownContactOpensSignUpWithTrialRequestCarried() {
        val trial = Bundle().apply { putString("course", "7") }
        val activity = start(LoginLandingActivity::class.java) { putExtra("OPEN_TRIAL_CLASS_REQUEST", trial) }
        server.logIn(activity, "9111111111")
        var started: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // The first non-null started-for-result intent is captured from inside the wait, since it
        // can only be taken once.
        waitFor { shadowOf(activity).nextStartedActivityForResult?.also { started = it } != null }
        assertEquals(1378, started!!.requestCode)
        val intent = started!!.intent
        assertEquals(SignUpActivityV2::class.java.name, intent.component?.className)
        assertEquals("9111111111", intent.getStringExtra("param_mobile_number_or_email"))
        // The sign-up screen receives a list of two countries as parcelables.
        assertEquals(2, intent.getParcelableArrayListExtra<android.os.Parcelable>("param_country")!!.size)
        assertTrue(intent.getLongExtra("param_session_id", 0) > 0)
        // The trial bundle from the landing intent is passed through unchanged.
        assertEquals("7", intent.getBundleExtra("OPEN_TRIAL_CLASS_REQUEST")!!.getString("course"))
    }

    @Test
    fun backendMessageReopensLandingWithSnackBar() {
        val activity = start(LoginLandingActivity::class.java)
        server.logIn(activity, "9000000004")
        val landing = nextStarted(activity)
        assertEquals(LoginLandingActivity::class.java.name, landing.component?.className)
        // The backend message travels to the new landing screen as an extra for a snack bar.
        assertEquals("This account is deactivated. Contact your institute.", landing.getStringExtra("PARAM_SNACK_BAR"))
    }

    @Test
    fun wrongOtpShowsBackendMessageAndStays() {
        val activity = start(LoginLandingActivity::class.java)
        server.logIn(activity, "9000000001", otp = "99999")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Incorrect OTP", ShadowToast.getTextOfLatestToast())
        // Nothing is started and the activity stays open, so the user can try again.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun verifyWithoutOtpSessionShowsErrorOccurred() {
        val activity = start(LoginLandingActivity::class.java)
        activity.type(R.id.etContact, "9000000001")
        activity.type(R.id.etOtp, "1234")
        activity.findViewById<Button>(R.id.btnVerify).performClick()
        // Without a prior OTP request, verifying shows only the generic error string, checked
        // straight after the click.
        assertEquals(activity.getString(R.string.error_occurred_please_try_again), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fastLoginReturnsOtpAndSessionOrCancels() {
        val ok = start(LoginBottomSheetActivity::class.java)
        server.logIn(ok, "9000000001")
        waitFor { ok.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(ok).resultCode)
        // The fast login returns the OTP the server last issued, together with a positive session
        // id.
        assertEquals(server.lastOtp(), shadowOf(ok).resultIntent.getStringExtra("param_otp_token"))
        assertTrue(shadowOf(ok).resultIntent.getLongExtra("param_session_id", 0) > 0)

        val wrong = start(LoginBottomSheetActivity::class.java)
        server.logIn(wrong, "9000000001", otp = "0")
        waitFor { wrong.isFinishing }
        // A wrong OTP makes the sheet finish with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wrong).resultCode)
    }

    @Test
    fun truecallerProfileAndVerificationLogIn() {
        val activity = start(LoginLandingActivity::class.java)
        // The OTP fragment hosted in loginContainer is driven directly through its callbacks.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.loginContainer) as OtpFragment
        val profile = TrueProfile().apply {
            phoneNumber = "9000000001"; payload = "signed:9000000001"; signature = "sig"
        }
        fragment.onSuccessProfileShared(profile)
        assertEquals(HomeActivity::class.java.name, nextStarted(activity).component?.className)
        // A profile login logs the same event as OTP login, but with signup_source set to
        // truecaller.
        assertEquals(listOf("logged_in {signup_source=truecaller}"), analytics().filter { it.startsWith("logged_in") })

        val other = start(LoginLandingActivity::class.java)
        (other.supportFragmentManager.findFragmentById(R.id.loginContainer) as OtpFragment)
            .onVerificationComplete(TruecallerVerification("9000000002", "Ravi", null, "token"))
        assertEquals(StudentHomeActivity::class.java.name, nextStarted(other).component?.className)
    }

    @Test
    fun showErrorToastsOnlyMessagesOfKnownKinds() {
        val activity = start(LoginLandingActivity::class.java)
        // The handler is created directly with nulls for its last two arguments, so only showError
        // is exercised.
        val handler = OtpLoginHandler(activity as BaseActivity, null, null)
        handler.showError(SilentError())
        handler.showError(null)
        // Neither a SilentError nor null shows a toast.
        assertNull(ShadowToast.getTextOfLatestToast())
        handler.showError(ExceptionError(IllegalStateException("offline")))
        assertEquals("offline", ShadowToast.getTextOfLatestToast())
        val http = retrofit2.HttpException(retrofit2.Response.error<Any>(400,
            okhttp3.ResponseBody.create(null, "{\"message\":\"Incorrect OTP\"}")))
        handler.showError(ApiError(RetrofitException.asRetrofitException(http)))
        assertEquals("Incorrect OTP", ShadowToast.getTextOfLatestToast())
    }
}
