package support

import android.content.Intent
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.login_signup_otp.LoginResponse
import co.valmera.app.ui.base.ResourceStatus.SUCCESS
import co.valmera.app.ui.tutor.home.HomeActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.webengage.sdk.android.WebEngage
import core.AppGraph
import org.robolectric.Robolectric

/** Signs a seeded user in as login does: a token the backend issued, the answer saved by the DataManager. */
fun BackendRule.signIn(userId: Int = 101) {
    val user = backend.store.find("users", "id", userId)
    val answer = JsonObject()
    answer.addProperty("accessToken", backend.store.issueToken(userId))
    answer.add("orgId", user["orgId"])
    answer.add("user", user)
    AppGraph.getInstance().dataManager.saveLogin(Gson().fromJson(answer, LoginResponse::class.java))
}

/** Starts the tutor home (a new app session) and waits until its start-up calls have all answered. */
fun startHome(intent: Intent? = null): HomeActivity {
    ValmeraApplication.isSessionTokenFetched = false
    WebEngage.get().user().attributes.clear()
    val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
    val vm = home.homeViewModel
    waitFor {
        listOf(vm.getOrgDetailsResult(), vm.getBottomTabsResult(), vm.getFeedbackResult(), vm.getSurveyResult(),
            vm.getBaseResult(), vm.getDynamicCardResult(), vm.getRoadblockResult()).all { it.value?.status == SUCCESS } &&
            vm.getForceUpdateResult().value != null && ValmeraApplication.isSessionTokenFetched &&
            WebEngage.get().user().attributes.containsKey("last_event")
    }
    return home
}
