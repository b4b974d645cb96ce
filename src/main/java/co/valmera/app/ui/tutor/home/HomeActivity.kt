/*
 * Ties the tutor home screen to HomeScreensViewModel. onCreate attaches an observer to each of its
 * LiveData, and on first creation only it records UTM attribution and starts the fetches for the
 * user, tabs, update check, feedback, surveys, base data, promos and an optional trial class. The
 * activity is also the view model's BaseView, so errors, toasts, session data and user-type checks
 * come back through its overrides. Toolbar items and bottom tabs become buttons whose deeplinks go
 * to open. A successful organisation load starts a second round of fetches.
 */
package co.valmera.app.ui.tutor.home

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import callbacks.CategoryCallback
import callbacks.OtpVerifyCallback
import callbacks.PaymentMethodCallback
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.antmedia.TrialLiveClassData
import co.valmera.app.data.model.base.ToolbarItem
import co.valmera.app.data.model.bundlerecommendation.GatewayMethodModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.liveClasses.FolderDetailsResult
import co.valmera.app.data.model.login_signup_otp.GuestLoginDetails
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseView
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.dynamiccard.bottomsheets.CategoriesBottomSheet
import co.valmera.app.ui.common.liveClasses.GlobalFolderStructureActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.offline.manager.OfflineManager
import co.valmera.app.ui.updateApk.ApkUpdateBottomSheetFragment
import co.valmera.app.utils.AppConstants
import config.OrgConfig
import core.AppGraph
import helpers.DeeplinkNavigator
import io.reactivex.rxjava3.disposables.CompositeDisposable
import rebus.permissionutils.PermissionEnum
import resource.Resource
import tutor.home.HomeScreensViewModel

/**
 * The tutor's home: loads the signed-in user and organisation, then the home data, and lists the
 * toolbar items and bottom tabs the backend sends; a tapped entry opens its deeplink. It is the
 * screen HomeScreensViewModel reports to, and the host of the sheets shown over the home.
 */
class HomeActivity : BaseActivity(), BaseView, CategoryCallback, PaymentMethodCallback, OtpVerifyCallback {

    /**
     * A getter, so each use asks AppGraph for its data manager again.
     */
    private val dataManager get() = AppGraph.getInstance().dataManager

    /**
     * Lazy, so the view model is looked up only when first used, which onCreate forces before any
     * observer is attached.
     */
    val homeViewModel: HomeScreensViewModel by lazy {
        val graph = AppGraph.getInstance()
        // This factory passes the activity itself to the view model as its BaseView.
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>) = HomeScreensViewModel(graph.dataManager,
                CompositeDisposable(), graph.schedulerProvider, this@HomeActivity, application) as T
        }
        // The factory runs only when no instance exists yet in this activity's ViewModelStore;
        // after a rotation, the existing one is returned.
        ViewModelProvider(this, factory)[HomeScreensViewModel::class.java]
    }

    /**
     * Set by saveOrganizationDetails and null until the view model reports an organisation;
     * refreshMenu and onOrganizationLoaded read it.
     */
    private var orgDetails: OrganizationDetails? = null
    /**
     * The latest bottom tabs, which navigateTo looks up by position; empty until they arrive.
     */
    private var tabs: List<ToolbarItem> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val vm = homeViewModel
        // peekContent reads the event without consuming it, so the list is rebuilt on every
        // delivery, including after rotation.
        vm.getToolbarItems().observe(this) { list(R.id.home_toolbar_items, it.peekContent()) }
        // The tabs are stored as well as listed, so navigateTo can pick one by index.
        vm.getBottomTabsResult().observe(this) { result ->
            result.data?.getData()?.tabs?.let { tabs = it; list(R.id.home_bottom_tabs, it) }
        }
        vm.getBaseResult().observe(this) { result ->
            result.data?.message?.let { findViewById<TextView>(R.id.home_title).text = it }
        }
        // Every user-login result updates the notification badge from its count.
        vm.getUserLoginResult().observe(this) {
            vm.updateNotificationBadge(UserLoginDetails.parseNotificationCount(it.peekContent()))
        }
        // Only a success starts the organisation follow-ups; loading and error do nothing here.
        vm.getOrgDetailsResult().observe(this) { if (it.status == ResourceStatus.SUCCESS) onOrganizationLoaded() }
        // Each signal opens a new categories sheet with this activity as its callback, so
        // finishing it reloads promo data through onCategoryFlowFinished.
        vm.getShowCategorySelection().observe(this) {
            CategoriesBottomSheet(DeeplinkModel(CATEGORIES, null), AppGraph.getInstance().viewModelFactory, this)
                .apply { setNotifyOnDismiss(true) }.show(supportFragmentManager, CATEGORIES)
        }
        // Cart and coupon answers are worded for a toast, and show turns errors into their
        // message.
        vm.getCartResult().observe(this) { show(it) { order -> getString(R.string.home_order_placed, order.amount, order.status) } }
        vm.getCouponResult().observe(this) { show(it) { coupon -> getString(R.string.home_coupon_applied, coupon.discount, coupon.amount) } }
        // A conversation id is passed on to update the cart; loading and errors are dropped.
        vm.getConversationIdResult().observe(this) { it.data?.let(vm::updateCart) }
        vm.getCartBaseResult().observe(this) { show(it) { answer -> answer.message } }
        // A failed fallback that still carries a code is retried as a batch detail lookup, while
        // an error without data shows nothing. Loading and success go through show.
        vm.getBatchCodeFallbackResult().observe(this) {
            if (it.status == ResourceStatus.ERROR) it.data?.let(vm::fetchBatchDetail) else show(it) { code -> code }
        }
        vm.getBatchCodeResult().observe(this) { show(it) { code -> code } }
        // getContentIfNotHandled lets each sharing prompt show once and not again after rotation.
        vm.getAppSharingResult().observe(this) { event -> event.getContentIfNotHandled()?.let { sharePrompt(it.text) } }
        // Only an available update opens the sheet; the view model is handed the sheet before it
        // shows.
        vm.getForceUpdateResult().observe(this) { event ->
            event.getContentIfNotHandled()?.takeIf { it.isUpdateAvailable }?.let {
                val sheet = ApkUpdateBottomSheetFragment.newInstance(it)
                vm.setApkUpdateSheet(sheet)
                sheet.show(supportFragmentManager, "apk_update")
            }
        }
        // A trial class answer with a deeplink opens it as if it were a tapped entry.
        vm.getTrialClassResult().observe(this) { result -> result.data?.deeplink?.let { open(it) } }
        // Observers are attached on every creation, but the fetches below run only the first time;
        // after rotation the LiveData redeliver their last values instead.
        if (savedInstanceState != null) return

        // Attribution is saved only when the launch URI carries utm_source; medium and campaign
        // may be null.
        intent.data?.takeIf { it.getQueryParameter("utm_source") != null }?.let {
            val utm = UtmModel(it.getQueryParameter("utm_source"), it.getQueryParameter("utm_medium"),
                it.getQueryParameter("utm_campaign"))
            vm.saveUtmAttribution(utm, it.toString())
        }
        vm.fetchUserDetails()
        vm.fetchBottomTabs()
        // The update check sends the org code and this build's version name.
        vm.fetchForceUpdate(OrgConfig.getOrgCode(), getString(R.string.app_version_name))
        vm.fetchFeedback(ON_APP_START)
        vm.fetchSurveys()
        vm.fetchBaseData()
        vm.fetchUserPromoData()
        // The trial class extra is optional, and when present it starts its own fetch.
        intent.getParcelableExtra<TrialLiveClassData>(EXTRA_TRIAL_CLASS)?.let { vm.fetchTrialClass(it) }
        vm.sendWebEngageData(WEB_ENGAGE_EVENT)
        // The time is saved before the prompt, so it is not asked again until isPermissionPopupDue
        // allows it, even if the activity is recreated mid-prompt.
        if (vm.isPermissionPopupDue()) {
            vm.savePermissionPopupTime()
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), ASK_NOTIFICATIONS)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == ASK_NOTIFICATIONS)
            // An empty result, as when the request is interrupted, counts as not granted.
            homeViewModel.setPermissionGranted(grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed folder pick is handled; other request codes and cancels are ignored.
        if (requestCode != PICK_FOLDER || resultCode != RESULT_OK) return
        // A missing folder puts null in the toast's name.
        val folder = data?.getSerializableExtra(GlobalFolderStructureActivity.PARAM_FOLDER) as FolderDetailsResult?
        showToast(getString(R.string.home_folder_chosen, folder?.name))
    }

    /** A finished call's answer as [text] words it, or its error. */
    private fun <T> show(result: Resource<T>, text: (T & Any) -> String?) = when (result.status) {
        // Success with null data shows nothing, and loading falls through to null, so only success
        // and error produce a toast.
        ResourceStatus.SUCCESS -> result.data?.let { showToast(text(it)) }
        ResourceStatus.ERROR -> showToast(result.error?.message)
        else -> null
    }

    /** The sharing prompt, whose Share opens the system share sheet with its text. */
    private fun sharePrompt(text: String?) {
        // Cancel closes the dialog without sharing; the chooser gets no title.
        AlertDialog.Builder(this).setMessage(text).setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.home_share) { _, _ ->
                startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null))
            }.show()
    }

    /**
     * Once the organisation is known: its roadblocks, the app session's analytics token, this start's
     * sharing prompt and, when due, the daily offline sync.
     */
    private fun onOrganizationLoaded() {
        // Runs on each organisation success delivery, including the redelivery after rotation, so
        // these calls can repeat.
        homeViewModel.fetchRoadblocks()
        // Skipped once the application-level flag says the token was fetched.
        if (!ValmeraApplication.isSessionTokenFetched) homeViewModel.fetchSessionToken()
        // Runs only while no sharing prompt has been produced yet, and only if
        // saveOrganizationDetails stored an organisation.
        if (homeViewModel.getAppSharingResult().value == null) orgDetails?.let(homeViewModel::saveAppSharingData)
        // Both must hold: offline sync is enabled and the daily sync is due.
        if (homeViewModel.isOfflineSyncEnabled() && homeViewModel.isDailySyncDue())
            homeViewModel.syncOfflineData(OfflineManager(this))
    }

    private fun list(containerId: Int, items: List<ToolbarItem>?) {
        val container = findViewById<LinearLayout>(containerId)
        // Cleared first, so each delivery replaces the buttons instead of adding to them.
        container.removeAllViews()
        // A null list leaves the container empty.
        for (item in items.orEmpty()) {
            container.addView(Button(this).apply {
                text = item.title
                // Entries without a deeplink do nothing when tapped.
                setOnClickListener { item.deeplink?.let { open(it) } }
            })
        }
    }

    /**
     * A screen's deeplink opens the screen (the folder picker for its result); the home's own deeplinks
     * (COUPON, SHARE_CART, BATCH_CODE, FORM with their argument) and the actions (POST, PUT, GET, DELETE,
     * GRAPH) run through the view model.
     */
    private fun open(deeplink: DeeplinkModel) {
        // A missing paramTwo becomes an empty argument, not null.
        val argument = deeplink.paramTwo.orEmpty()
        // paramOne picks the handling; any other value goes to DeeplinkNavigator, and only if that
        // returns false does it go to the view model.
        when (deeplink.paramOne) {
            "COUPON" -> {
                val code = EditText(this)
                // Applies the typed code with the deeplink argument as the only item in the list;
                // an empty code is still sent.
                AlertDialog.Builder(this).setTitle(R.string.home_coupon).setView(code)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.home_apply) { _, _ -> homeViewModel.applyCoupon(code.text.toString(), arrayListOf(argument)) }
                    .show()
            }
            "SHARE_CART" -> homeViewModel.fetchConversationId()
            "BATCH_CODE" -> homeViewModel.fetchBatchCode(argument)
            "FORM" -> homeViewModel.submitForm(argument)
            "FOLDER_PICKER" -> startActivityForResult(Intent(this, GlobalFolderStructureActivity::class.java)
                .putExtra(DeeplinkNavigator.EXTRA_DEEPLINK, deeplink), PICK_FOLDER)
            else -> if (!DeeplinkNavigator.openDeeplink(this, deeplink)) homeViewModel.handleDeeplink(deeplink, this)
        }
    }

    override fun showLoading(show: Boolean) = if (show) showLoading() else hideLoading()

    override fun showToastMessage(message: String?) = showToast(message)

    /**
     * A null code shows nothing; otherwise the code is put into the error-code string.
     */
    override fun showErrorCode(errorCode: Int?) {
        errorCode?.let { showToast(getString(R.string.home_error_code, it)) }
    }

    override fun showErrorMessage(errorMsg: String?) = showToast(errorMsg)

    /**
     * All three error kinds get the same retry dialog.
     */
    override fun handleError(e: RetrofitException?, bundle: Bundle?, apiName: String?) = offerRetry(e, bundle, apiName)

    override fun handleApiError(e: RetrofitException?, bundle: Bundle?, apiName: String?) = offerRetry(e, bundle, apiName)

    override fun handleForceUpdateError(e: RetrofitException?, bundle: Bundle?, apiName: String?) =
        offerRetry(e, bundle, apiName)

    /** Reports a failed call: Retry runs the view model's onRetry, Cancel its onRetryCancelled. */
    private fun offerRetry(e: RetrofitException?, bundle: Bundle?, apiName: String?) {
        // Not cancellable, so the user must pick Retry or Cancel and the view model hears which
        // one. A null exception message falls back to a generic one.
        AlertDialog.Builder(this)
            .setMessage(e?.errorMessage ?: getString(R.string.error_occurred_please_try_again))
            .setCancelable(false)
            .setPositiveButton(R.string.home_retry) { _, _ -> homeViewModel.onRetry(bundle, apiName) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> homeViewModel.onRetryCancelled(bundle, apiName) }
            .show()
    }

    override fun postAction(action: BaseView.Action) {
        // Only the clear-session action is handled; other actions do nothing.
        if (action is BaseView.Action.SessionAction.ClearSessionCallback) clearCache()
    }

    override fun clearCache() {
        // Deletes everything under the cache directory but not the directory itself; listFiles
        // gives null when the directory cannot be read, and then nothing is deleted.
        cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    override fun saveUserLoginDetails(details: UserLoginDetails?) {
        // Only the user inside the details is stored; null details or a null user store nothing.
        details?.getUser()?.let { dataManager.saveUser(it) }
    }

    override fun saveTutorDetails(details: TutorLoginDetails?) = saveRoleDetails(details)

    override fun saveStudentDetails(details: StudentLoginDetails?) = saveRoleDetails(details)

    override fun saveParentDetails(details: ParentLoginDetails?) = saveRoleDetails(details)

    override fun saveGuestDetails(details: GuestLoginDetails?) = saveRoleDetails(details)

    /**
     * All four role-specific detail types share this one save.
     */
    private fun saveRoleDetails(details: UserLoginDetails?) {
        details?.let { dataManager.saveLoginDetails(it) }
    }

    override fun saveOrganizationDetails(details: OrganizationDetails?) {
        // Stored even when null, so a null report clears what refreshMenu and onOrganizationLoaded
        // use.
        orgDetails = details
        details?.let {
            dataManager.saveOrganizationDetails(it)
            findViewById<TextView>(R.id.home_org_name).text = it.name
        }
    }

    /**
     * The in-memory copy; getStoredOrganizationDetails reads the one kept by the data manager.
     */
    override fun getOrganizationDetails() = orgDetails

    override fun getStoredOrganizationDetails(): OrganizationDetails? = dataManager.getOrganizationDetails()

    /**
     * Null when signed out; otherwise the view model builds a new model on each call.
     */
    override fun getCurrentUser() = if (dataManager.isLoggedIn()) homeViewModel.buildUserBaseModel() else null

    override fun hasOfflineAccess() = dataManager.isOfflineSyncEnabled()

    /**
     * Compares the stored user type with the enum's value; a type matching none makes isTutor,
     * isStudent, isParent and isGuest all false.
     */
    private fun isType(type: AppConstants.UserType) = dataManager.getUserType() == type.value

    override fun isTutor() = isType(AppConstants.UserType.TUTOR)

    override fun isStudent() = isType(AppConstants.UserType.STUDENT)

    override fun isParent() = isType(AppConstants.UserType.PARENT)

    override fun isGuest() = isType(AppConstants.UserType.GUEST)

    override fun isSubAdmin() = dataManager.getIsSubAdmin()

    /**
     * A sub-admin tutor is not an admin, and a user who is not a tutor never is.
     */
    override fun isAdmin() = isTutor() && !isSubAdmin()

    override fun logout() {
        // The session is cleared before the login screen starts, and the flags replace this task
        // so Back cannot return to the home.
        homeViewModel.clearSession()
        startActivity(Intent(this, LoginLandingActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    /** Opens the bottom tab at [position]. */
    override fun navigateTo(position: Int?, courseId: String?, batchId: String?, url: String?, title: String?) {
        // A null or out-of-range position does nothing, not even selecting a tab.
        val tab = position?.let { tabs.getOrNull(it) } ?: return
        // The index is recorded before the tab's deeplink opens.
        homeViewModel.setSelectedTabIndex(position)
        tab.deeplink?.let { open(it) }
    }

    override fun setRefreshing(show: Boolean) = showLoading(show)

    /**
     * Rebuilt from the organisation's toolbar items; with no organisation the container is
     * emptied.
     */
    override fun refreshMenu() = list(R.id.home_toolbar_items, orgDetails?.toolbarItems)

    /**
     * Null entries and any permission that fromManifestPermission maps to null are dropped, so the
     * list can be shorter than the input.
     */
    override fun toPermissionList(vararg permissions: String?): MutableList<PermissionEnum?> =
        permissions.mapNotNull { it?.let(PermissionEnum::fromManifestPermission) }.toMutableList<PermissionEnum?>()

    override fun toPermissionArray(vararg permissions: String?): Array<out PermissionEnum?> =
        toPermissionList(*permissions).toTypedArray()

    /** The deeplink the payment method sheet was opened for: paramTwo names the course to order. */
    var paymentDeeplink: DeeplinkModel? = null

    /**
     * The categories sheet opened from onCreate reports here when its flow ends.
     */
    override fun onCategoryFlowFinished() = homeViewModel.fetchUserPromoData()

    /** Places the order for the course with the picked gateway and method (it stays unpaid). */
    override fun onPaymentMethodSelected(method: GatewayMethodModel) = homeViewModel.placeOrder(
        "ORD-" + System.currentTimeMillis(), method.gatewayCode, arrayListOf(paymentDeeplink?.paramTwo?.toIntOrNull() ?: -1),
        "", null, "", null, null, "", null, arrayListOf(), method.code, "")

    override fun onPaymentMethodSheetDismissed() {}

    override fun onMobileVerified() = onVerified(R.string.mobile_verified)

    override fun onEmailVerified() = onVerified(R.string.email_verified)

    /**
     * Mobile and email verification both land here: a toast, then the stored verification status
     * set to 1.
     */
    private fun onVerified(message: Int) {
        showToast(getString(message))
        dataManager.setVerificationStatus(1)
    }

    companion object {
        /**
         * Intent extra with a TrialLiveClassData that onCreate passes to fetchTrialClass.
         */
        const val EXTRA_TRIAL_CLASS = "OPEN_TRIAL_CLASS_REQUEST"
        private const val CATEGORIES = "CATEGORIES"
        /**
         * The feedback trigger value sent at app start.
         */
        private const val ON_APP_START = "1"
        private const val WEB_ENGAGE_EVENT = "home_opened"
        /**
         * Request codes: ASK_NOTIFICATIONS matches the permission result and PICK_FOLDER the
         * folder picker's result.
         */
        private const val ASK_NOTIFICATIONS = 1
        private const val PICK_FOLDER = 2
    }
}
