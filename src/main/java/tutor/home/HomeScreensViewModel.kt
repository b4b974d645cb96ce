/*
 * Holds the state behind the home screens: it loads user, organization, tabs, surveys, cards,
 * coupon, gateway, cart and trial-class data from DataManager and publishes each result on its own
 * private LiveData, which the screen reads through matching getters. Most requests are RxJava
 * chains that subscribe on the io scheduler, observe on the ui scheduler and are added to
 * compositeDisposable, which onCleared clears. Login runs in a fixed order: fetchUserDetails
 * parses the user through handleUserDetails, then fetchOrgDetails fetches the organization, and
 * applyOrgDetails saves both and emits the toolbar items, the loaded flag and the login result.
 * Almost every TrueCallerLoginSession member forwards to the injected BaseView, while onRetry and
 * onRetryCancelled restart a request from the api name that was passed when its failure was
 * reported. Local settings such as UTM data, shared app ids, subscriber data and the permission
 * popup time are read and written here as well.
 */
package tutor.home

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import config.OrgConfig

import extensions.asBoolean
import extensions.hasText
import extensions.isFlagOn
import extensions.isValid

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.antmedia.TrialClassDeeplinkDataModel
import co.valmera.app.data.model.antmedia.TrialLiveClassData
import co.valmera.app.data.model.base.ActiveSurveyData
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.ForceUpdateModel
import co.valmera.app.data.model.base.ToolbarItem
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.bundlerecommendation.DataCart
import co.valmera.app.data.model.bundlerecommendation.GatewaysPayloadData
import co.valmera.app.data.model.common.InAppRoadblockResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.dynamiccards.revampModels.DynamicCardCommonResponseModel
import co.valmera.app.data.model.feedback.CustomerFeedbackResponseModel
import co.valmera.app.data.model.jwplayer.SubscriberData
import co.valmera.app.data.model.login_signup_otp.GuestLoginDetails
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails
import co.valmera.app.data.model.tabs.BottomTabsResponse
import co.valmera.app.data.model.user.WebEngageUserDataResponseModel
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseView
import co.valmera.app.ui.common.appSharability.data.AppSharingData
import co.valmera.app.ui.common.offline.manager.OfflineManager
import co.valmera.app.ui.updateApk.ApkUpdateBottomSheetFragment
import co.valmera.app.utils.AppConstants

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.webengage.sdk.android.WebEngage

import resource.ApiError
import resource.Resource
import core.TrueCallerLoginSession

import data.DataManager

import event.Event

import helpers.DeeplinkNavigator
import helpers.ErrorLogger
import helpers.OfflineSyncer
import helpers.SessionCleaner

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import rebus.permissionutils.PermissionEnum

import rx.SchedulerProvider

import io.reactivex.rxjava3.disposables.CompositeDisposable

import javax.inject.Inject

/**
 * Takes the data layer, a composite for Rx subscriptions, the schedulers, the view it reports to
 * and the Application, and implements TrueCallerLoginSession mostly by forwarding those calls to
 * base.
 */
class HomeScreensViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider,
    private val base: BaseView,
    private val application: Application
) : ViewModel(), TrueCallerLoginSession {

    init {
        // Kotlin runs initializers in declaration order, so the LiveData fields declared below are
        // still unset while attachViewModel runs; base must not read them during this call.
        base.attachViewModel(this)
    }

    override fun onCleared() {
        // Clearing disposes every chain added to compositeDisposable, so no success or error
        // callback from this class writes LiveData after the ViewModel is cleared.
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * No method in this class writes this value; callers set it through getMutableReady and
     * observe it through getReady.
     */
    private val ready = MutableLiveData<Boolean>()

    /**
     * Set to loading by fetchOrgDetails, to an error when that request fails, and to success or
     * failure by applyOrgDetails.
     */
    private val orgDetailsResult = MutableLiveData<Resource<OrgDetailsResponse>>()

    /**
     * Only ever set to true, by setCategorySelectionVisibility; nothing here sets it back to
     * false.
     */
    private val showCategorySelection = MutableLiveData<Boolean>()

    /**
     * Filled by applyOrgDetails from the organization's toolbar items, wrapped in an Event.
     */
    private val toolbarItems = MutableLiveData<Event<ArrayList<ToolbarItem>>>()

    /**
     * Set to true by applyOrgDetails once the organization details have been applied; never set to
     * false here.
     */
    private val orgDetailsLoaded = MutableLiveData<Boolean>()

    /**
     * Carries the login details that applyOrgDetails has just completed with the organization.
     */
    private val userLoginResult = MutableLiveData<Event<UserLoginDetails>>()

    private val appSharingResult = MutableLiveData<Event<AppSharingData>>()

    /**
     * Holds Event(true, forceUpdate) after a successful check and Event(false, null) after a
     * failed one.
     */
    private val forceUpdateResult = MutableLiveData<Event<ForceUpdateModel.ForceUpdate?>>()

    /**
     * Result of fetchBatchDetail, which sends only the batch id.
     */
    private val batchCodeResult = MutableLiveData<Resource<String>>()

    /**
     * Result of fetchBatchCode, which also sends the selected course id when one is stored.
     */
    private val batchCodeFallbackResult = MutableLiveData<Resource<String>>()

    private val bottomTabsResult = MutableLiveData<Resource<BottomTabsResponse>>()

    private val roadblockResult = MutableLiveData<Resource<InAppRoadblockResponseModel>>()

    private val feedbackResult = MutableLiveData<Resource<CustomerFeedbackResponseModel>>()

    private val dynamicCardResult = MutableLiveData<Resource<DynamicCardCommonResponseModel>>()

    private val baseResult = MutableLiveData<Resource<BaseResponseModel>>()

    /**
     * Written only by applyCoupon, which emits no loading state before its request.
     */
    private val couponResult = MutableLiveData<Resource<CourseCouponApplyModel?>>()

    private val gatewaysResult = MutableLiveData<Resource<GatewaysPayloadData?>>()

    /**
     * Written by updateCart; cartResult below is used by placeOrder instead.
     */
    private val cartBaseResult = MutableLiveData<Resource<BaseResponseModel>>()

    private val cartResult = MutableLiveData<Resource<DataCart?>>()

    private val surveyResult = MutableLiveData<Resource<ActiveSurveyData>>()

    /**
     * On success this holds the raw user JSON from handleUserDetails; fetchUserDetails sets a
     * failure when parsing or the request fails.
     */
    private val webEngageResult = MutableLiveData<Resource<String>>()

    private val trialClassResult = MutableLiveData<Resource<TrialClassDeeplinkDataModel>>()

    /**
     * Loading is set on the main thread, while a found id arrives through postValue.
     */
    private val conversationIdResult  = MutableLiveData<Resource<String>>()

    /**
     * Builds a new object on every call from the user fields currently held by dataManager, so
     * later changes to storage are not reflected in an earlier result.
     */
    fun buildUserBaseModel(): UserBaseModel {
        val user = UserBaseModel()
        user.setBio(dataManager.getUserBio())
        user.setDob(dataManager.getUserDob())
        user.setEmail(dataManager.getUserEmail())
        user.setId(dataManager.getUserId())
        user.setImageUrl(dataManager.getUserImageUrl())
        user.setMobile(dataManager.getUserMobile())
        user.setName(dataManager.getUserName())
        user.setType(dataManager.getUserType())
        user.setIsSubAdmin(dataManager.getIsSubAdmin())
        return user
    }

    /**
     * Plain flag kept for callers through isForceRefresh and setForceRefresh; nothing here reads
     * it.
     */
    private var forceRefresh = false

    fun isForceRefresh() = forceRefresh

    fun getSelectedCourseId() = dataManager.getSelectedCourseId()

    /**
     * isFlagOn decides how the stored verification status maps to a Boolean.
     */
    fun isUserVerified(): Boolean = isFlagOn(dataManager.getVerificationStatus())

    /**
     * Emits loading on batchCodeFallbackResult, then a success holding the batch code as a string,
     * or an error.
     */
    fun fetchBatchCode(batchId: String) {
        batchCodeFallbackResult.value = Resource.loading()
        // A stored course id of -1 is sent as null, so for example a stored 42 sends 42 and a
        // stored -1 sends no course.
        val courseId = if (dataManager.getSelectedCourseId() != -1) dataManager.getSelectedCourseId() else null

        // A failure that is not a RetrofitException reaches ApiError as null; the error result
        // also carries batchId.
        compositeDisposable.add(
            dataManager
                .fetchBatchDetailForCourse(dataManager.getAccessToken(), batchId, courseId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { data ->
                        batchCodeFallbackResult.value = Resource.success(data.code.toString())
                    },
                    { e ->
                        batchCodeFallbackResult.value =
                            Resource.error(ApiError(e as? RetrofitException), batchId)
                    }
                )
        )
    }

    /**
     * In-memory flag read and written only through getLoading and setLoading; it is separate from
     * base.showLoading.
     */
    private var loading = false

    fun isOfflineSyncEnabled(): Boolean =
        dataManager.isOfflineSyncEnabled()

    fun isStoreEnabled(): Boolean =
        dataManager.isStoreEnabled()

    fun clearSession() {
        // Clearing is delegated entirely to SessionCleaner with the same dataManager.
        SessionCleaner.clear(dataManager)
    }

    /**
     * Does nothing when the application is not a ValmeraApplication or has no badge manager.
     */
    fun updateNotificationBadge(unreadCount: Int) {
        val app = application as? ValmeraApplication
        val badge = app?.getBadgeManager()

        badge?.let {
            // The badge is reset before the new count is sent, using the access token from the
            // badge manager's own data manager.
            it.reset()
            it.updateCount(it.getDataManager().getAccessToken(), unreadCount)
        }
    }

    /**
     * paramOne chooses the request kind and paramTwo is passed to it as the request argument. The
     * loader is shown first and hidden in every branch's callbacks; a null model or an unknown
     * paramOne falls to else and only hides it.
     */
    fun handleDeeplink(deeplinkModel: DeeplinkModel?, context: Context) {
        base.showLoading(true)
        when (deeplinkModel?.paramOne) {
            "POST" -> {
                // Inside this branch deeplinkModel is known to be non-null, because a null model
                // gives a null paramOne and cannot match a string case. Success shows the response
                // message as a toast; an error only hides the loader.
                compositeDisposable.add(
                    dataManager
                        .makePostRequest(deeplinkModel.paramTwo)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(
                            { response ->
                                base.showLoading(false)
                                base.showToastMessage(response.message)
                            },
                            { _ -> base.showLoading(false) }
                        )
                )
            }

            "PUT" -> {
                // Same handling as POST, with a PUT request; the message toast is the only visible
                // result.
                compositeDisposable.add(
                    dataManager
                        .makePutRequest(deeplinkModel.paramTwo)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(
                            { response ->
                                base.showLoading(false)
                                base.showToastMessage(response.message)
                            },
                            { _ -> base.showLoading(false) }
                        )
                )
            }

            "GET" -> {
                // Same handling as POST, with a GET request.
                compositeDisposable.add(
                    dataManager
                        .makeGetRequest(deeplinkModel.paramTwo)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(
                            { response ->
                                base.showLoading(false)
                                base.showToastMessage(response.message)
                            },
                            { _ -> base.showLoading(false) }
                        )
                )
            }

            "DELETE" -> {
                // Same handling as POST, with a DELETE request.
                compositeDisposable.add(
                    dataManager
                        .makeDeleteRequest(deeplinkModel.paramTwo)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(
                            { response ->
                                base.showLoading(false)
                                base.showToastMessage(response.message)
                            },
                            { _ -> base.showLoading(false) }
                        )
                )
            }

            "GRAPH" -> {
                // The GRAPH branch uses paramTwo as the query. The access token is added to
                // the model's own variables when they exist, or to a new object when they do not.
                val params = JsonObject()
                params.addProperty("query", deeplinkModel.paramTwo)
                val variables = deeplinkModel.variables ?: JsonObject()
                variables.addProperty("token", dataManager.getAccessToken())
                params.add("variables", variables)
                // The GraphQL-style body goes through fetchStoreTabs; when the response carries a
                // deeplink it is opened with the context passed in, otherwise only the loader is
                // hidden.
                compositeDisposable.add(
                    dataManager
                        .fetchStoreTabs(params)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(
                            { response -> 
                                response.data?.deeplink?.let { DeeplinkNavigator.openDeeplink(context, it) }
                                base.showLoading(false)
                            },
                            { _ -> base.showLoading(false) }
                        )
                )
                return
            }

            else -> base.showLoading(false)
        }
    }

    /**
     * This reports through cartBaseResult. No loading state is emitted first.
     */
    fun updateCart(conversationId: String) {
        // A failure that is not a RetrofitException is wrapped as ApiError(null).
        compositeDisposable.add(
            dataManager
                .updateCart(dataManager.getAccessToken(), conversationId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        cartBaseResult.value = Resource.success(response)
                    },
                    { throwable ->
                        cartBaseResult.value =
                            Resource.error(ApiError(throwable as? RetrofitException))
                    }
                )
        )
    }


    /**
     * Checks run in order: an already-synced state or a pending reset each end with
     * saveSubscriberData("", true) and send nothing; otherwise the stored JSON is parsed and sent.
     * Exceptions thrown while parsing or building the chain are swallowed, and a request error
     * leaves the stored data untouched for the next call.
     */
    fun syncSubscriberData() {
        try {
            if (dataManager.isSubscriberSynced()) {
                dataManager.saveSubscriberData("", true )
                return
            }
            if (dataManager.hasPendingSubscriberReset()) {
                // The pending-reset flag is cleared before the stored data is overwritten, so this
                // branch runs once per flag set.
                dataManager.setPendingSubscriberReset(false)
                dataManager.saveSubscriberData("", true )
                return
            }

            // A fresh Gson instance parses the stored string into SubscriberData on each call.
            val subscriberData = Gson().fromJson(dataManager.getSubscriberData(), SubscriberData::class.java)
            val payload = buildSubscriberPayload(subscriberData)
            compositeDisposable.add(
            dataManager.updateSubscriber(dataManager.getAccessToken(), payload)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { dataManager.saveSubscriberData("", true) },
                    { }
                )
        )
        } catch (ignored: Exception) {
            // Sync failures are ignored.
        }
    }

    /**
     * Builds the update body from five always-present fields plus the playback fields. For example
     * activityType "count" gives courseId, contentId, contentType, activityType and sourceType
     * only, while any other value also adds duration and lastSeek.
     */
    fun buildSubscriberPayload(subscriberData: SubscriberData): JsonObject {
        val params = JsonObject()
        params.addProperty("courseId", subscriberData.courseId)
        params.addProperty("contentId", subscriberData.contentId)
        params.addProperty("contentType", subscriberData.contentType)
        params.addProperty("activityType", subscriberData.activityType)
        params.addProperty("sourceType", subscriberData.sourceType)
        // Plain view counts carry no playback position
        if (subscriberData.activityType != "count") {
            params.addProperty("duration", subscriberData.duration)
            params.addProperty("lastSeek", subscriberData.lastSeek)
        }
        return params
    }


    fun resetNotificationCount() {
        dataManager.setNotificationCount(0)
    }

    fun saveUtmAttribution(utm: UtmModel, url: String) {
        // The captured flag is set before the data is saved, through two separate calls.
        dataManager.setUtmCaptured(true)
        dataManager.saveUtmData(utm, url)
    }

    fun getSelectedCourseCount(): Int =
        dataManager.getCourseCount()

    /**
     * Holds a sheet reference that setApkUpdateSheet stores and getApkUpdateSheet returns; nothing
     * else in this class reads it.
     */
    private var apkUpdateSheet: ApkUpdateBottomSheetFragment? = null

    fun setApkUpdateSheet(sheet: ApkUpdateBottomSheetFragment) {
        this.apkUpdateSheet = sheet
    }

    /**
     * A null sessionId skips everything, with no loading state. Otherwise the id is converted to
     * Int for the request, and every value on trialClassResult is delivered through postValue.
     */
    fun fetchTrialClass(trialLiveClassData: TrialLiveClassData) {
        trialLiveClassData.sessionId?.let { sessionId ->
            trialClassResult.postValue(Resource.loading())
            compositeDisposable.add(
                dataManager
                    .fetchTrialClassDeeplink(dataManager.getAccessToken(), sessionId.toInt())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { response ->
                            response.data.courseId = trialLiveClassData.courseId
                            // The response's courseId is overwritten with the course id from the
                            // input before the data is posted, so observers see the caller's
                            // course.
                            trialClassResult.postValue(Resource.success(response.data))
                        },
                        { throwable ->
                            trialClassResult.postValue(Resource.failure(throwable as? RetrofitException))
                            // Besides the failure result, the error goes to base.handleError with
                            // no bundle and no api name.
                            handleError(throwable as? RetrofitException, null, null)
                        }
                    )
            )
        }
    }

    fun setSelectedTabIndex(position: Int) {
        dataManager.setSelectedTabIndex(position)
    }

    /**
     * Requires response to carry organization details; without them only a failure is emitted and
     * nothing is saved. With them, the details are attached to loginDetails, saved through base,
     * split by user type, and the toolbar, loaded flag, login result and success are emitted.
     */
    fun applyOrgDetails(loginDetails: UserLoginDetails, response: OrgDetailsResponse?) {
        val orgDetails = response?.getOrgDetailsData()?.getOrganizationDetails()
        if (orgDetails != null) {

            // Attaching the organization first means the login details saved by
            // applyUserLoginDetails already include it.
            loginDetails.setOrganizationDetails(orgDetails)

            this.applyUserLoginDetails(loginDetails)

            // The cast in each branch assumes the stored type string matches the subclass; a type
            // matching none of the four values skips the type-specific save.
            when (loginDetails.getUser().getType()) {
                AppConstants.UserType.TUTOR.value -> {
                    applyTutorDetails(loginDetails as TutorLoginDetails)
                }

                AppConstants.UserType.STUDENT.value -> {
                    applyStudentDetails(loginDetails as StudentLoginDetails)
                }

                AppConstants.UserType.PARENT.value -> {
                    applyParentDetails(loginDetails as ParentLoginDetails)
                }

                AppConstants.UserType.GUEST.value -> {
                    applyGuestDetails(loginDetails as GuestLoginDetails)
                }
            }

            // May set showCategorySelection to true; it never clears it.
            setCategorySelectionVisibility(orgDetails)

            // Voice notes and notification settings are parsed from the organization details and
            // stored before any observer is told.
            dataManager.setVoiceNotesEnabled(UserLoginDetails.parseIsVoiceNotesEnabled(orgDetails))
            dataManager.setNotificationEnabled(UserLoginDetails.parseIsNotificationEnabled(orgDetails))

            // Get toolbar items
            toolbarItems.value = Event(true, orgDetails.toolbarItems)

            // The notification count comes from the login details, not from the organization.
            dataManager.setNotificationCount(UserLoginDetails.parseNotificationCount(loginDetails))

            // Forwards the organization details to base.saveOrganizationDetails.
            this.applyOrganizationDetails(orgDetails)

            // The loaded flag and the login result are emitted before the success result, so
            // observers of orgDetailsResult see the other values already set.
            orgDetailsLoaded.value = true
            userLoginResult.value = Event(true, loginDetails)
            orgDetailsResult.value = Resource.success(response)

        } else {
            // The error keeps no detail from the response; it is a generic exception.
            orgDetailsResult.value = Resource.failure(Exception("Error Occurred"))
        }
    }

    /**
     * Emits loading on cartResult, sends the checkout body from buildCheckoutPayload with orderId,
     * then emits the response data or an error.
     */
    fun placeOrder(
        orderId: String,
        gatewayCode: String,
        courseList: ArrayList<Int>,
        redemptionId: String,
        currentAmount: Int?,
        couponCode: String,
        isCouponApplied: Int?,
        deliveryAddressId: Int?,
        returnUrl: String,
        installmentId: Int?,
        installmentNumbers: ArrayList<Int>,
        paymentMethod: String,
        color: String
    ) {
        cartResult.value = Resource.loading()

        compositeDisposable.add(
            dataManager
                .createCartOrder(
                    dataManager.getAccessToken(),
                    orderId,
                    buildCheckoutPayload(
                        courseList, redemptionId, currentAmount, couponCode, isCouponApplied,
                        deliveryAddressId, installmentId, installmentNumbers, gatewayCode,
                        returnUrl, paymentMethod , color
                    )
                )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        cartResult.value = Resource.success(response.data)
                    },
                    { throwable ->
                        cartResult.value =
                            Resource.error(ApiError(throwable as? RetrofitException))
                    }
                )
        )
    }

    fun setPermissionGranted(value: Boolean) {
        dataManager.setPermissionGranted(value)
    }

    /**
     * This returns null, with no other effect, when userDetails cannot be parsed. When the stored user
     * id differs from a valid previous id, the previous user's map, user data and selection are
     * cleared, and the base view is told to clear the session.
     */
    fun handleUserDetails(userDetails: JsonObject): UserLoginDetails? {

        val loginDetails = UserLoginDetails.parseUserDetails(userDetails) ?: return null

        // The raw JSON is published before the user-switch check below.
        webEngageResult.value = Resource.success(userDetails.toString())

        // The current id is read after parseUserDetails, so the comparison uses whatever that
        // parse left in dataManager.
        val currentUserId = dataManager.getUserId()
        val previousUserId = dataManager.getLastUserId()

        // A different user logged in: drop the previous user's local data
        if (isValid(previousUserId) && previousUserId != currentUserId) {
            dataManager.saveDataMap(HashMap())
            dataManager.clearUserData()
            base.postAction(BaseView.Action.SessionAction.ClearSessionCallback())
            // The current selection is reset to -1 after the cleanup and the session-clear
            // callback.
            dataManager.setCurrentSelection(-1)
        }

        // For a logged-in user with offline access, the deletion start time is reset to now on
        // every call and printed to standard output.
        if (isLoggedIn() && hasOfflineAccess()) {
            dataManager.setOfflineDeletionStartTime(System.currentTimeMillis())
            println("offlineDeletionStartTime: ${dataManager.getOfflineDeletionStartTime()}")
        }

        return loginDetails
    }

    /**
     * Emits loading, then success or an error on bottomTabsResult; errors are also reported
     * through reportApiError.
     */
    fun fetchBottomTabs() {
        bottomTabsResult.value = Resource.loading()

        compositeDisposable.add(
            dataManager
                .fetchBottomTabs(dataManager.getAccessToken())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        dataManager.setReviewerStatus(
                            response.getData()?.isReviewer ?: -1
                        )
                        // The reviewer status is stored before success is emitted, so observers
                        // read the new value; missing data stores -1.
                        bottomTabsResult.value = Resource.success(response)
                        // A successful call resets the shared apiErrorCount on the application
                        // class to 0.
                        if (ValmeraApplication.apiErrorCount > 0) {
                            ValmeraApplication.apiErrorCount = 0
                        }
                    },
                    { throwable ->
                        val error = throwable as? RetrofitException
                        bottomTabsResult.value = Resource.error(ApiError(error))
                        // The api name lets onRetry and onRetryCancelled call fetchBottomTabs
                        // again.
                        reportApiError(error, null, "FETCH_BOTTOM_TABS")
                    }
                )
        )
    }

    /**
     * True when at least 24 hours have passed since the stored sync time. For example a sync
     * 90,000,000 ms ago gives 90,000,000 >= 86,400,000, so it is due; 3,600,000 ms ago is not.
     */
    fun isDailySyncDue(): Boolean {
        val lastSyncTime = dataManager.getLastSyncTime()
        val currentTime = System.currentTimeMillis()
        // 86,400,000 fits in Int, and the comparison with the Long difference widens it.
        val twentyFourHoursInMillis = 24 * 60 * 60 * 1000
        return (currentTime - lastSyncTime) >= twentyFourHoursInMillis
    }

    /**
     * Emits loading; on success it resets apiErrorCount and passes the response to
     * applyOrgDetails, which emits the final result.
     */
    fun fetchOrgDetails(loginDetails: UserLoginDetails) {
        orgDetailsResult.value = Resource.loading()

        compositeDisposable.add(
            dataManager
                .fetchOrgDetails(dataManager.getAccessToken())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        if (ValmeraApplication.apiErrorCount > 0) {
                            ValmeraApplication.apiErrorCount = 0
                        }
                        applyOrgDetails(loginDetails, response)
                    },
                    { throwable ->
                        pendingLoginDetails = loginDetails
                        // loginDetails was kept in pendingLoginDetails just above, so onRetry for
                        // API_ORG_DETAILS can repeat this call with the same details.
                        val error = throwable as? RetrofitException
                        orgDetailsResult.value = Resource.error(ApiError(error))
                        // Only a RetrofitException is reported; other errors are just emitted as
                        // an error result.
                        error?.let {
                            reportApiError(it, null, "API_ORG_DETAILS")
                        }
                    }
                )
        )
    }

    /**
     * Set only when fetchOrgDetails fails; onRetry logs out when it is still null.
     */
    private var pendingLoginDetails: UserLoginDetails? = null

    /**
     * Reads the time saved by savePermissionPopupTime from the same preferences file and key. With
     * no saved time the default 0 makes the check true.
     */
    fun isPermissionPopupDue(): Boolean {
        val prefs = ValmeraApplication.context
            .getSharedPreferences("SETTING_PERMISSION_POPUP_TIME", Context.MODE_PRIVATE)

        val lastShownTime = prefs.getLong("SETTING_PERMISSION_POPUP_LAST_TIME", 0)
        val currentTime = System.currentTimeMillis()

        // 172,800,000 ms, which fits in Int.
        val fortyEightHoursInMillis = 48 * 60 * 60 * 1000
        return currentTime - lastShownTime >= fortyEightHoursInMillis
    }

    /**
     * onAppStart is passed through unchanged and defaults to an empty string.
     */
    fun fetchFeedback(onAppStart : String = "") {
        feedbackResult.value = Resource.loading()
        compositeDisposable.add(
            dataManager
                .fetchCustomerFeedback(dataManager.getAccessToken(), onAppStart)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        if (response.customerFeedbackModel?.options == null) {
                            // A response without feedback options counts as an error with no
                            // ApiError, so observers treat it like a failed request.
                            feedbackResult.value = Resource.error(null)
                        } else {
                            feedbackResult.value = Resource.success(response)
                        }
                    },
                    { throwable ->
                        feedbackResult.value =
                            Resource.error(ApiError(throwable as? RetrofitException))
                    }
                )
        )
    }

    /**
     * Observes on the io scheduler as well, so OfflineSyncer runs off the main thread. A null
     * response and any error are ignored.
     */
    fun syncOfflineData(offlineManager: OfflineManager) {

        compositeDisposable.add(
            dataManager.getOfflineItems()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.io())
                .subscribe(
                    { response ->
                        if (response != null) {
                            println("Response Offline Sync")
                            // The items are handed to OfflineSyncer together with dataManager and
                            // the given offlineManager.
                            OfflineSyncer.syncItems(dataManager, offlineManager, response, false, null)
                        }
                    },
                    { throwable -> }
                )
        )
    }


    /**
     * apply writes the preference asynchronously; isPermissionPopupDue reads this key.
     */
    fun savePermissionPopupTime() {
        val prefs = ValmeraApplication.context
            .getSharedPreferences("SETTING_PERMISSION_POPUP_TIME", Context.MODE_PRIVATE)

        val currentTime = System.currentTimeMillis()
        prefs.edit()
            .putLong("SETTING_PERMISSION_POPUP_LAST_TIME", currentTime)
            .apply()
    }

    /**
     * Sends paramOne of the model, or null when the model is null.
     */
    fun fetchGateways(deeplinkModel: DeeplinkModel?) {
        gatewaysResult.value = Resource.loading()

        compositeDisposable.add(
            dataManager.fetchGateways(dataManager.getAccessToken(), deeplinkModel?.paramOne)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        gatewaysResult.value = Resource.success(response.data)
                    },
                    { throwable ->
                        gatewaysResult.value =
                            Resource.error(ApiError(throwable as? RetrofitException))
                    }
                )
        )
    }

    /**
     * Sends the user id, the organization id converted to Int, the current user's type and whether
     * the stored org settings are international. Errors are ignored, so after a failure the last
     * value stays the loading state.
     */
    fun fetchRoadblocks() {
        roadblockResult.value = Resource.loading()

        compositeDisposable.add(
            dataManager
                .fetchRoadblocks(
                    dataManager.getAccessToken(),
                    dataManager.getUserId(),
                    OrgConfig.getOrgId().toInt(),
                    getCurrentUser()!!.getType().toString(),
                    isFlagOn(dataManager.getOrgSettings()?.data?.isInternational)
                )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response -> roadblockResult.value = Resource.success(response) },
                    { _ -> }
                )
        )
    }

    fun getImageUrl(): String? =
        dataManager.getUserImageUrl()

    /**
     * This starts a request every time. The catch covers only exceptions thrown
     * while the chain is built, not request errors.
     */
    fun fetchSurveys() {
        // Loading is emitted before the try, so it is set even if building the chain throws.
        surveyResult.value = Resource.loading()
        try {
            compositeDisposable.add(
                dataManager
                    .fetchActiveSurveys(dataManager.getAccessToken())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { response -> surveyResult.value = Resource.success(response.data) },
                        { throwable ->
                            surveyResult.value =
                                Resource.error(ApiError(throwable as? RetrofitException))
                        }
                    )
            )
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    /**
     * Every call adds the current time, so two payloads built one after the other differ in
     * datetime.
     */
    fun buildAnalyticsPayload(): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("token", dataManager.getUserToken())
        jsonObject.addProperty("name", dataManager.getUserName())
        jsonObject.addProperty("org_code", OrgConfig.getOrgCode())
        jsonObject.addProperty("org_id", OrgConfig.getOrgId().toInt())
        jsonObject.addProperty("phone", dataManager.getUserMobile())
        jsonObject.addProperty("email", dataManager.getUserEmail())
        jsonObject.addProperty("org_created_date", dataManager.getOrgCreatedDate())
        jsonObject.addProperty("datetime", System.currentTimeMillis())
        // asBoolean converts the stored renewal value before it is added.
        jsonObject.addProperty("is_renewed", asBoolean(dataManager.getIsRenewed()))
        jsonObject.addProperty("is_store", dataManager.getIsStore())
        jsonObject.addProperty("premium_expiry", dataManager.getPremiumExpiry())

        // user_type, premium_status and source_user_id are added only when isValid accepts the
        // stored value; source_user_id is sent as text.
        if (isValid(dataManager.getUserType())) {
            jsonObject.addProperty("user_type", dataManager.getUserType())
        }
        if (isValid(dataManager.getPremiumStatus())) {
            jsonObject.addProperty("premium_status", dataManager.getPremiumStatus())
        }
        if (isValid(dataManager.getUserId())) {
            jsonObject.addProperty("source_user_id", dataManager.getUserId().toString())
        }

        // UTM attribution is sent only once
        if (dataManager.getUtmData() != null && dataManager.isUtmAvailable() && !dataManager.isUtmSent()) {
            jsonObject.addProperty("utm_source", dataManager.getUtmData()?.utm_source)
            jsonObject.addProperty("utm_medium", dataManager.getUtmData()?.utm_medium)
            jsonObject.addProperty("utm_campaign", dataManager.getUtmData()?.utm_campaign)
            // The sent flag is set when the payload is built, not when a request succeeds, so the
            // UTM fields appear in at most one payload.
            dataManager.setUtmSent(true)
        }
        return jsonObject
    }

    /**
     * The payload, including the one-time UTM fields, is built on the calling thread before the
     * coroutine starts on Dispatchers.IO.
     */
    fun fetchSessionToken() {
        val params = buildAnalyticsPayload()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response =
                    dataManager.fetchSessionToken(dataManager.getAccessToken(), params)
                // Only a successful response stores the token and sets isSessionTokenFetched; the
                // token stored may be null when the body has none. Exceptions are swallowed.
                if (response.isSuccessful) {
                    val token = response.body()?.data?.token
                    dataManager.setSessionToken(token)
                    ValmeraApplication.isSessionTokenFetched = true
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * A null list gives an empty array. For example ["12", "15"] with "SAVE10" builds courseList
     * ["12","15"] and couponCode "SAVE10".
     */
    fun buildCouponPayload(
        courseList: ArrayList<String>?,
        couponCode: String?
    ): JsonObject {
        val jsonObject = JsonObject()
        val jsonArray = JsonArray()
        if (courseList != null) {
            for (courseId in courseList) {
                jsonArray.add(courseId)
            }
        }

        jsonObject.add("courseList", jsonArray)
        jsonObject.addProperty("couponCode", couponCode)
        return jsonObject
    }

    /**
     * Emits loading, then success with the whole response or an error.
     */
    fun fetchBaseData() {
        baseResult.value = Resource.loading()
        compositeDisposable.add(
            dataManager
                .getBaseData(
                    dataManager.getAccessToken()
                )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        baseResult.value = Resource.success(response)
                    },
                    { throwable ->
                        baseResult.value =
                            Resource.error(ApiError(throwable as? RetrofitException))
                    }
                )
        )
    }

    /**
     * Always sends the course list, redemption id, amount, coupon fields, checkoutPayload,
     * returnUrl, color and isInternationalPayment; gateway, payment method, delivery address,
     * installment id and installment numbers are added only when present.
     */
    private fun buildCheckoutPayload(
        selectedCourseIds: ArrayList<Int>,
        redemptionId: String,
        currentAmount: Int?,
        couponCode: String,
        isCouponApplied: Int?,
        deliveryAddressId: Int?,
        installmentId: Int?,
        installmentNumbers: ArrayList<Int>?,
        gatewayCode: String,
        returnUrl: String,
        paymentMethod: String,
        color : String
    ): JsonObject {

        val params = JsonObject()

        // toJsonArray keeps the order of the course ids.
        params.add("courseList", toJsonArray(selectedCourseIds))
        params.addProperty(PAYLOAD_REDEMPTION_ID, redemptionId)
        params.addProperty("currentAmount", currentAmount)
        params.addProperty("couponCode", couponCode)
        params.addProperty("isCouponApplied", isCouponApplied)

        // The gateway and payment method are added only when hasText accepts them, so an omitted
        // value leaves the key out rather than sending it empty.
        if (hasText(gatewayCode)) {
            params.addProperty("gatewayCode", gatewayCode)
        }

        if (hasText(paymentMethod)) {
            params.addProperty("paymentMethod", paymentMethod)
        }

        // deliveryAddressId and installmentId are added only when isValid accepts them.
        if (isValid(deliveryAddressId)) {
            params.addProperty("deliveryAddressId", deliveryAddressId)
        }

        if (isValid(installmentId)) {
            params.addProperty("installmentId", installmentId)
        }

        // A null list leaves the key out; an empty list still sends an empty array.
        installmentNumbers?.let {
            val jsonArray = JsonArray()
            for (number in it) {
                jsonArray.add(number)
            }
            params.add("installmentNumbers", jsonArray)
        }

        // checkoutPayload is always sent as 1.
        params.addProperty("checkoutPayload", 1)
        params.addProperty("returnUrl", returnUrl)
        params.addProperty("color", color)
        // The value is sent as text; with no organization details, Kotlin's toString on null sends
        // the text "null".
        params.addProperty("isInternationalPayment", getOrganizationDetails()?.isInternational.toString())

        return params
    }

    /**
     * A null list gives an empty array instead of failing.
     */
    private fun toJsonArray(courseList: ArrayList<Int>?): JsonArray {
        val jsonArray = JsonArray()
        if (courseList != null) {
            for (courseId in courseList) {
                jsonArray.add(courseId)
            }
        }
        return jsonArray
    }

    /**
     * Subclassing TypeToken keeps the generic list type at runtime, so Gson can build a typed list
     * of StudentBaseModel.
     */
    class StudentListTypeToken : TypeToken<ArrayList<StudentBaseModel?>?>()

    /**
     * Same pattern for a list of UserBaseModel.
     */
    class UserListTypeToken : TypeToken<ArrayList<UserBaseModel?>?>()

    /**
     * Builds parent login details entirely from stored values; the children list is parsed from
     * stored JSON with StudentListTypeToken.
     */
    fun createParentLoginDetails(): ParentLoginDetails {

        val loginDetails = ParentLoginDetails()

        loginDetails.setUser(this.buildUserBaseModel())
        loginDetails.setParentId(dataManager.getParentId())

        loginDetails.setChildren(
            Gson().fromJson(dataManager.getChildrenJson(), StudentListTypeToken().type))

        return loginDetails
    }

    /**
     * Builds student login details from storage; the parents list is parsed from stored JSON with
     * UserListTypeToken.
     */
    fun createStudentLoginDetails(): StudentLoginDetails {

        val loginDetails = StudentLoginDetails()

        loginDetails.setUser(this.buildUserBaseModel())
        loginDetails.setStudentId(dataManager.getStudentId())

        loginDetails.setParents(
            Gson().fromJson(
                dataManager.getParentsJson(),
                UserListTypeToken().type
            )
        )

        return loginDetails
    }

    /**
     * Builds tutor login details from the stored user plus the stored tutor id and premium fields.
     */
    fun createTutorLoginDetails(): TutorLoginDetails {

        val loginDetails = TutorLoginDetails()

        loginDetails.setUser(this.buildUserBaseModel())
        loginDetails.setTutorId(dataManager.getTutorId())
        loginDetails.setPremiumType(dataManager.getPremiumType())
        loginDetails.setPremiumExpiry(dataManager.getPremiumExpiry())
        loginDetails.setPremiumStatus(dataManager.getPremiumStatus())

        return loginDetails
    }

    /**
     * The guest id goes to the constructor, and the user is set afterwards.
     */
    fun createGuestLoginDetails(): GuestLoginDetails {

        val loginDetails =
            GuestLoginDetails(dataManager.getGuestId())

        loginDetails.setUser(this.buildUserBaseModel())

        return loginDetails
    }

    /**
     * Sends courseId with the selected course, or null when the stored selection is -1; the
     * response message is shown as a toast, and an error only hides the loader.
     */
    fun submitForm(courseId: String) {
        base.showLoading(true)
        compositeDisposable.add(
            dataManager
                .submitForm(
                    dataManager.getAccessToken(),
                    courseId,
                    if (dataManager.getSelectedCourseId() == -1) null else dataManager.getSelectedCourseId()
                )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        base.showLoading(false)
                        base.showToastMessage(response.message)
                    },
                    { _ -> base.showLoading(false) }
                )
        )
    }

    fun isLoggedIn(): Boolean {
        // Logged in means the stored login mode equals the MODE_LOGGED_IN type.
        return dataManager.getLoginMode() == AppConstants.LoginMode.MODE_LOGGED_IN.type
    }

    fun setCategorySelectionVisibility(details: OrganizationDetails) {
        // Any value other than YES leaves the previous value unchanged.
        if (details.toShowCategorySelection == AppConstants.YesNoOption.YES.value) {
            showCategorySelection.value = true
        }
    }

    /**
     * Null entries are removed first, and the filtered list replaces the list on
     * organizationDetails itself. With a stored set, the first entry whose id is not in the set
     * is chosen, and that value is added and saved. With no stored set, the first entry starts
     * a new set. Once every entry has been used, nothing is emitted.
     */
    fun saveAppSharingData(organizationDetails: OrganizationDetails) {
        // A null list does nothing and emits nothing.
        if (organizationDetails.appSharingDataList != null) {
            var sharingData: AppSharingData? = null
            val sharedIds = dataManager.getSharedAppIds()

            val notNullSharingData = ArrayList<AppSharingData>()
            for (appSharingData in organizationDetails.appSharingDataList) {
                if (appSharingData != null) {
                    notNullSharingData.add(appSharingData)
                }
            }
            // The list is replaced before the lookup, so both branches below work on the list
            // without nulls.
            organizationDetails.appSharingDataList = notNullSharingData

            if (sharedIds != null) {
                // Pick the first entry that has not been shown yet
                val notYetShared =
                    organizationDetails.appSharingDataList.firstOrNull {
                        // For example with stored ids {"a"} and entries a and b, b is chosen and
                        // the stored set becomes {"a", "b"}.
                        it != null && !sharedIds.contains(it.id)
                    }
                if (notYetShared != null) {
                    sharingData = notYetShared
                    // An entry whose id is null is chosen but not recorded, so it can be chosen
                    // again on the next call.
                    sharingData.id?.let { sharedIds.add(it) }
                    dataManager.setSharedAppIds(sharedIds)
                }
            } else {
                // An empty list leaves no stored set and emits nothing.
                if (organizationDetails.appSharingDataList.size > 0) {
                    sharingData = organizationDetails.appSharingDataList[0]
                    if (sharingData != null) {
                        val newSharedIds = HashSet<String>()
                        sharingData.id?.let { newSharedIds.add(it) }
                        dataManager.setSharedAppIds(newSharedIds)
                    }
                }
            }
            if (sharingData != null) {
                appSharingResult.value = Event(true, sharingData)
            }
        }
    }

    /**
     * showErrorCode and showErrorMessage forward straight to base.
     */
    override fun showErrorCode(errorCode: Int?) {
        base.showErrorCode(errorCode)
    }

    override fun showErrorMessage(errorMsg: String?) {
        base.showErrorMessage(errorMsg)
    }

    /**
     * Forwards to base.clearCache.
     */
    override fun clearCachedData() {
        base.clearCache()
    }

    /**
     * Used by applyOrgDetails to save the organization details through base.
     */
    override fun applyOrganizationDetails(organizationDetails: OrganizationDetails?) {
        base.saveOrganizationDetails(organizationDetails)
    }

    override fun hasOfflineAccess(): Boolean {
        return base.hasOfflineAccess()
    }

    /**
     * The three error methods reach different base handlers: handleError, handleForceUpdateError
     * and handleApiError, each with the same bundle and api name.
     */
    override fun handleError(
        retrofitException: RetrofitException?,
        bundle: Bundle?,
        apiName: String?
    ) {
        base.handleError(retrofitException, bundle, apiName)
    }

    override fun reportForceUpdateError(
        retrofitException: RetrofitException?,
        bundle: Bundle?,
        apiName: String?
    ) {
        base.handleForceUpdateError(retrofitException, bundle, apiName)
    }

    override fun reportApiError(
        retrofitException: RetrofitException?,
        bundle: Bundle?,
        apiName: String?
    ) {
        base.handleApiError(retrofitException, bundle, apiName)
    }

    override fun isStudent(): Boolean {
        return base.isStudent()
    }

    /**
     * The apply methods for each user type forward to the matching save method on base.
     */
    override fun applyGuestDetails(details: GuestLoginDetails?) {
        base.saveGuestDetails(details)
    }

    override fun applyUserLoginDetails(details: UserLoginDetails?) {
        base.saveUserLoginDetails(details)
    }

    override fun logout() {
        base.logout()
    }

    /**
     * All five arguments, nullable, go to base.navigateTo in the same order.
     */
    override fun navigateTo(
        position: Int?,
        courseId: String?,
        batchId: String?,
        url: String?,
        title: String?
    ) {
        base.navigateTo(
            position,
            courseId,
            batchId,
            url,
            title
        )
    }

    override fun applyParentDetails(details: ParentLoginDetails?) {
        base.saveParentDetails(details)
    }

    override fun isGuest(): Boolean {
        return base.isGuest()
    }

    override fun applyStudentDetails(details: StudentLoginDetails?) {
        base.saveStudentDetails(details)
    }

    override fun isTutor(): Boolean {
        return base.isTutor()
    }

    /**
     * Read by buildCheckoutPayload for the international flag.
     */
    override fun getOrganizationDetails(): OrganizationDetails? {
        return base.getOrganizationDetails()
    }

    override fun setRefreshing(show: Boolean) {
        base.setRefreshing(show)
    }

    /**
     * The vararg array is spread again so base receives the individual strings.
     */
    override fun toPermissionList(vararg permissions: String?): MutableList<PermissionEnum?>? {
        return base.toPermissionList(*permissions)
    }

    override fun applyTutorDetails(details: TutorLoginDetails?) {
        base.saveTutorDetails(details)
    }

    /**
     * fetchRoadblocks reads the user type from this value.
     */
    override fun getCurrentUser(): UserBaseModel? {
        return base.getCurrentUser()
    }

    override fun toPermissionArray(vararg permissions: String?): Array<out PermissionEnum?>? {
        return base.toPermissionArray(*permissions)
    }

    override fun getStoredOrganizationDetails(): OrganizationDetails? {
        return base.getStoredOrganizationDetails()
    }

    override fun isSubAdmin(): Boolean {
        return base.isSubAdmin()
    }

    /**
     * Forwards to base.refreshMenu.
     */
    override fun refreshMenuItems() {
        base.refreshMenu()
    }

    override fun isParent(): Boolean {
        return base.isParent()
    }

    override fun isAdmin(): Boolean {
        return base.isAdmin()
    }

    /**
     * The getters return the private MutableLiveData typed as LiveData, so observers cannot write
     * through them.
     */
    fun getFeedbackResult(): LiveData<Resource<CustomerFeedbackResponseModel>> {
        return feedbackResult
    }

    fun getBaseResult(): LiveData<Resource<BaseResponseModel>> {
        return baseResult
    }

    fun getGatewaysResult(): LiveData<Resource<GatewaysPayloadData?>> {
        return gatewaysResult
    }

    /**
     * Plain field access, unrelated to any LiveData.
     */
    fun getLoading(): Boolean {
        return loading
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setForceRefresh(shouldRefresh: Boolean) {

        this.forceRefresh = shouldRefresh
    }

    fun getUnreadCount(): Int {
        return dataManager.getUnreadCount()
    }

    fun getOrgDetailsResult(): LiveData<Resource<OrgDetailsResponse>> {

        return orgDetailsResult
    }

    fun getShowCategorySelection(): LiveData<Boolean> {

        return showCategorySelection
    }

    fun getToolbarItems(): LiveData<Event<ArrayList<ToolbarItem>>> {

        return toolbarItems
    }

    fun getOrgDetailsLoaded(): LiveData<Boolean> {

        return orgDetailsLoaded
    }

    fun getUserLoginResult(): LiveData<Event<UserLoginDetails>> {

        return userLoginResult
    }

    /**
     * Success runs handleUserDetails; when it returns details, fetchOrgDetails starts and
     * apiErrorCount is reset, otherwise webEngageResult gets a failure. An error reports
     * API_USER_DETAILS and sets the same failure.
     */
    fun fetchUserDetails() {
        compositeDisposable.add(
            dataManager
                .fetchUserDetails(dataManager.getAccessToken())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        val userLoginDetails =
                            handleUserDetails(response)

                        if (userLoginDetails != null) {
                            fetchOrgDetails(userLoginDetails)
                            if (ValmeraApplication.apiErrorCount > 0) {
                                ValmeraApplication.apiErrorCount = 0
                            }
                        } else {
                            // The parse failure is reported only through webEngageResult, not
                            // through reportApiError.
                            webEngageResult.value = Resource.failure(Exception("Error Occurred"))
                        }
                    },
                    { throwable ->
                        val error = throwable as? RetrofitException
                        error?.let {
                            reportApiError(it, null, "API_USER_DETAILS")
                        }
                        webEngageResult.value = Resource.failure(Exception("Error Occurred"))
                    }
                )
        )
    }
    /**
     * The response attributes are applied to the WebEngage user; on error the event is kept in the
     * bundle so onRetryCancelled can send it again.
     */
    fun sendWebEngageData( event: String?) {
        compositeDisposable.add(
            dataManager.fetchWebEngageUserData(dataManager.getAccessToken(), event)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                       applyWebEngageAttributes(response)
                    },
                    {throwable ->
                        val error = throwable as? RetrofitException
                        // PARAM_EVENT is the key onRetryCancelled reads back.
                        val bundle = Bundle()
                        bundle.putString("PARAM_EVENT", event)
                        handleError(error, bundle, "FETCH_WEB_ENGAGE_USER_DATA")
                    }
                )
        )
    }

    fun getDynamicCardResult(): LiveData<Resource<DynamicCardCommonResponseModel>> {
        return dynamicCardResult
    }

    /**
     * Emits loading, then the promo cards response or an error on dynamicCardResult.
     */
    fun fetchUserPromoData() {
        dynamicCardResult.value = Resource.loading()

        compositeDisposable.add(
            dataManager
                .fetchPromoCards(
                    dataManager.getAccessToken()
                )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response -> dynamicCardResult.value = Resource.success(response) },
                    { throwable ->
                        dynamicCardResult.value =
                            Resource.error(ApiError(throwable as? RetrofitException))
                    }
                )
        )
    }

    /**
     * The body comes from buildCouponPayload; no loading value is emitted first.
     */
    fun applyCoupon(couponCode: String, courseList: ArrayList<String>) {

        compositeDisposable.add(
            dataManager
                .applyCoupon(
                    dataManager.getAccessToken(),
                    buildCouponPayload(courseList, couponCode)
                )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response -> couponResult.value = Resource.success(response) },
                    { throwable ->
                        couponResult.value =
                            Resource.error(ApiError(throwable as? RetrofitException))
                    }
                )
        )
    }

    fun getCouponResult(): LiveData<Resource<CourseCouponApplyModel?>> {
        return couponResult
    }

    fun getCartBaseResult(): LiveData<Resource<BaseResponseModel>> {
        return cartBaseResult
    }


    fun getSurveyResult(): LiveData<Resource<ActiveSurveyData>> {
        return surveyResult
    }

    fun getCartResult(): LiveData<Resource<DataCart?>> {
        return cartResult
    }

    fun getAppSharingResult(): LiveData<Event<AppSharingData>> {

        return appSharingResult
    }

    fun getReady(): LiveData<Boolean> {

        return ready
    }

    /**
     * Exposes the writable ready LiveData, the only path by which it gets a value.
     */
    fun getMutableReady(): MutableLiveData<Boolean> {
        return ready
    }

    fun getUserType(): String {
        return dataManager.getUserType()
    }


    fun getWebEngageResult(): LiveData<Resource<String>> {
        return webEngageResult
    }

    fun getForceUpdateResult(): LiveData<Event<ForceUpdateModel.ForceUpdate?>> {

        return forceUpdateResult
    }

    /**
     * Success wraps the response's force update in an Event marked true; an error emits
     * Event(false, null) and reports the failure with the org code and version kept in the bundle.
     */
    fun fetchForceUpdate(orgCode: String?, versionName: String?) {

        compositeDisposable.add(
            dataManager
                .checkForceUpdate(orgCode, versionName)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        try {
                            // Exceptions raised while building or setting the event are only
                            // printed.
                            forceUpdateResult.value = Event(
                                true,
                                response.forceUpdate
                            )
                        } catch (e: Exception) {

                            e.printStackTrace()
                        }
                    },
                    { throwable ->
                        val bundle = Bundle()
                        // The keys match those onRetryCancelled reads for API_FORCE_UPDATE.
                        bundle.putString("PARAM_ORG_CODE", orgCode)
                        bundle.putString("PARAM_VERSION_NAME", versionName)
                        val error = throwable as? RetrofitException
                        // The false event is emitted before the error is reported to base.
                        forceUpdateResult.value = Event(false, null)
                        reportForceUpdateError(
                            error,
                            bundle,
                            "API_FORCE_UPDATE"
                        )
                    }
                )
        )
    }

    fun getBatchCodeFallbackResult(): LiveData<Resource<String>> {
        return batchCodeFallbackResult
    }

    fun getBatchCodeResult(): LiveData<Resource<String>> {
        return batchCodeResult
    }

    /**
     * Emits loading, then the batch code as a string or an error, on batchCodeResult.
     */
    fun fetchBatchDetail(batchId: String) {
        batchCodeResult.value = Resource.loading()
        compositeDisposable.add(
            dataManager
                .fetchBatchDetail(dataManager.getAccessToken(), batchId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        batchCodeResult.value = Resource.success(
                            response.code.toString()
                        )
                    },
                    { throwable ->
                        batchCodeResult.value = Resource.error(
                            ApiError(
                                throwable as? RetrofitException
                            )
                        )
                    }
                )
        )
    }

    fun fetchConversationId() {
        conversationIdResult.value = Resource.loading()
        compositeDisposable.add(
            dataManager
                .fetchConversationId(dataManager.getAccessToken())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response ->
                        val id = response.data?.conversationId
                        // A response without an id leaves the loading value in place; errors go to
                        // handleError with no bundle or api name.
                        if(id!=null) {
                            conversationIdResult.postValue(Resource.success(id))
                        }
                    },
                    { throwable ->
                        handleError(throwable as? RetrofitException,null,null)
                    }
                )
        )
    }


    fun getConversationIdResult() : LiveData<Resource<String>> = conversationIdResult

    fun getBottomTabsResult(): LiveData<Resource<BottomTabsResponse>> {
        return bottomTabsResult
    }

    fun getRoadblockResult(): LiveData<Resource<InAppRoadblockResponseModel>> {
        return roadblockResult
    }

    fun getTrialClassResult(): LiveData<Resource<TrialClassDeeplinkDataModel>> {
        return trialClassResult
    }

    /**
     * Returns the stored auth token, which is a separate getter from the access token used by the
     * requests here.
     */
    fun getAuthToken(): String {
        return dataManager.getAuthToken()
    }

    /**
     * Gives callers the same DataManager instance this class uses.
     */
    fun getDataManager(): DataManager {
        return dataManager
    }

    fun getApkUpdateSheet(): ApkUpdateBottomSheetFragment? {
        return apkUpdateSheet
    }

    fun getBase(): BaseView {
        return base
    }


    /**
     * Repeats the request named by apiName; unknown names do nothing.
     */
    override fun onRetry(bundle: Bundle?, apiName: String?) {
        when (apiName) {
            "API_USER_DETAILS" -> fetchUserDetails()
            "API_ORG_DETAILS" -> {
                // Uses the details stored by the last failed fetchOrgDetails; with none stored the
                // user is logged out.
                val loginDetails = pendingLoginDetails
                if (loginDetails != null) {
                    fetchOrgDetails(loginDetails)
                } else {
                    logout()
                }
            }
            "FETCH_ROADBLOCKS" -> fetchRoadblocks()
            "FETCH_BOTTOM_TABS" -> fetchBottomTabs()
        }
    }

    /**
     * Cancelling differs per api: user details and bottom tabs are fetched again, organization
     * details log out, and force update and WebEngage data are resent from their bundles.
     */
    override fun onRetryCancelled(bundle: Bundle?, apiName: String?) {
        when (apiName) {
            "API_USER_DETAILS" -> fetchUserDetails()
            "API_ORG_DETAILS" -> logout()
            "API_FORCE_UPDATE" -> {
                // A null bundle skips the force update retry.
                bundle?.let {
                    fetchForceUpdate(
                        it.getString("PARAM_ORG_CODE"),
                        it.getString("PARAM_VERSION_NAME")
                    )
                }
            }
            "FETCH_BOTTOM_TABS" -> fetchBottomTabs()
            "FETCH_WEB_ENGAGE_USER_DATA" -> {
                sendWebEngageData(bundle?.getString("PARAM_EVENT"))
            }
        }
    }

    /**
     * Sets each item as an attribute on the current WebEngage user, converted by its datatype;
     * unknown datatypes are set as the raw value.
     */
    private fun applyWebEngageAttributes(response: WebEngageUserDataResponseModel) {
        try {
            for (datum in response.data) {
                // The user is looked up again for each item.
                val currentUser = WebEngage.get().user()
                 when (datum.datatype) {
                    "string" -> currentUser.setAttribute(datum.key, datum.value)
                    "int" -> currentUser.setAttribute(datum.key, datum.value.toInt())
                    "double" -> currentUser.setAttribute(datum.key, datum.value.toDouble())
                    "bool" -> currentUser.setAttribute(datum.key, datum.value.toBoolean())
                    else -> currentUser.setAttribute(datum.key, datum.value)
                }
            }
            // Logged only after every item has been set.
            Log.i("HomeScreensViewModel", "getWebEngageUserData: onApiSuccess: WE data attributes set successfully.")
        } catch (e: Exception) {
            Log.e("HomeScreensViewModel", "getWebEngageUserData: ${e.message}")
        }
    }

    companion object {
        /**
         * Key for the redemption id in the checkout body.
         */
        private const val PAYLOAD_REDEMPTION_ID = "redemptionId"
    }
}
