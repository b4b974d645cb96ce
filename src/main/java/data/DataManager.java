/*
 * Declares the contract for reading and writing values kept on the device (session, user profile,
 * organisation, settings, sync and tracking flags) and for calling the backend. Getters for local
 * values return plain types directly, while remote calls return RxJava Singles that emit one
 * parsed response or one error to their subscriber. fetchSessionToken is the only method returning
 * a Retrofit Response, and it may throw IOException. Many remote calls take a token string as a
 * parameter, so the caller decides which credential goes with each request. Two default methods
 * pass their results straight through from getUserId and getUserType.
 */
package data;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import co.valmera.app.data.model.antmedia.TrialClassDeeplinkDataModel;
import co.valmera.app.data.model.base.ActiveSurveyData;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.DataResponse;
import co.valmera.app.data.model.base.ForceUpdateModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.batch.BatchDetailModel;
import co.valmera.app.data.model.bundlerecommendation.DataCart;
import co.valmera.app.data.model.bundlerecommendation.GatewaysPayloadData;
import co.valmera.app.data.model.chat.ConversationIdData;
import co.valmera.app.data.model.common.InAppRoadblockResponseModel;
import co.valmera.app.data.model.common.deeplink.DeeplinkData;
import co.valmera.app.data.model.dynamiccards.revampModels.DynamicCardCommonResponseModel;
import co.valmera.app.data.model.feedback.CustomerFeedbackResponseModel;
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails;
import co.valmera.app.data.model.offline.OfflineItemsResponse;
import co.valmera.app.data.model.splash.OrgSettingsResponse;
import co.valmera.app.data.model.tabs.BottomTabsResponse;
import co.valmera.app.data.model.user.SessionTokenData;
import co.valmera.app.data.model.user.WebEngageUserDataResponseModel;
import co.valmera.app.data.model.utm.UtmModel;
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel;
import retrofit2.Response;
import co.valmera.app.data.model.freeresources.ResponseData;
import co.valmera.app.data.model.liveClasses.FolderDetailsResponse;
import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse;
import co.valmera.app.data.model.login_signup_otp.LoginResponse;
import io.reactivex.rxjava3.core.Single;

/** The app's one door to the backend and to what it keeps on the device. */
public interface DataManager {

    // session
    String getAccessToken();

    void setAccessToken(String token);

    /**
     * Reports the logged-in mark that saveLogin sets when it stores a LoginResponse.
     */
    boolean isLoggedIn();

    /**
     * This is also the value behind getCurrentUserId, whose default implementation returns it
     * unchanged. The tutor, student, parent and guest ids further down are separate getters.
     */
    int getUserId();

    /**
     * Backs getCurrentUserLoggedInMode, which returns this string as is.
     */
    String getUserType();

    String getUserName();

    String getOrgId();

    String getDeviceId();

    /** Stores the signed-in user and marks the session logged in. */
    void saveLogin(LoginResponse response);

    void clearSession();

    // login
    Single<GenerateOtpResponse> generateOtp(String contact, int countryId);

    /**
     * The caller fills in the request body as a Gson JsonObject, and the LoginResponse that comes
     * back is the type saveLogin takes.
     */
    Single<LoginResponse> verifyOtp(JsonObject body);

    /**
     * Yields the same LoginResponse type as verifyOtp, so either verification path can end in
     * saveLogin.
     */
    Single<LoginResponse> verifyTruecaller(JsonObject body);

    String getUserBio();
    String getUserDob();
    String getUserEmail();
    String getUserImageUrl();
    String getUserMobile();
    boolean getIsSubAdmin();
    String getUserToken();
    String getAuthToken();
    int getLoginMode();

    /** Stores the user's record and remembers them as this device's last user. */
    void saveUser(UserBaseModel user);
    void saveLoginDetails(UserLoginDetails details);
    int getTutorId();
    int getStudentId();
    int getParentId();
    int getGuestId();
    int getPremiumType();
    long getPremiumExpiry();
    int getPremiumStatus();
    int getIsRenewed();
    /**
     * Read side of setVerificationStatus, which is declared further down.
     */
    int getVerificationStatus();
    int getCourseCount();
    String getChildrenJson();
    String getParentsJson();
    void saveOrganizationDetails(OrganizationDetails details);
    OrganizationDetails getOrganizationDetails();
    OrgSettingsResponse getOrgSettings();
    long getOrgCreatedDate();
    int getIsStore();
    boolean isStoreEnabled();
    boolean isOfflineSyncEnabled();
    void setVoiceNotesEnabled(boolean enabled);
    void setNotificationEnabled(boolean enabled);
    /**
     * Only a setter is declared for the notification count, whereas the unread count has both
     * getUnreadCount and setUnreadCount.
     */
    void setNotificationCount(int count);
    int getUnreadCount();
    void setUnreadCount(int count);
    void setReviewerStatus(int status);
    void setSelectedTabIndex(int index);
    void setPermissionGranted(boolean granted);
    void setOfflineDeletionStartTime(long time);
    long getOfflineDeletionStartTime();
    long getLastSyncTime();
    void setLastSyncTime(long time);

    // The device's data of its last user: kept over logout, cleared when another user signs in.
    int getLastUserId();
    void saveDataMap(HashMap<String, String> map);
    void clearUserData();
    /** The selected course (-1 for none). */
    int getSelectedCourseId();
    /**
     * Takes a course id in the terms getSelectedCourseId reports, where -1 stands for no
     * selection.
     */
    void setCurrentSelection(int courseId);
    HashSet<String> getSharedAppIds();
    /**
     * Accepts any Set, while getSharedAppIds is declared to give back a HashSet.
     */
    void setSharedAppIds(Set<String> ids);

    String getSubscriberData();
    /**
     * Takes the payload and a synced flag together, so a caller states the sync state each time it
     * saves.
     */
    void saveSubscriberData(String json, boolean synced);
    boolean isSubscriberSynced();
    boolean hasPendingSubscriberReset();
    void setPendingSubscriberReset(boolean pending);
    void setUtmCaptured(boolean captured);
    boolean isUtmAvailable();
    void saveUtmData(UtmModel utm, String url);
    UtmModel getUtmData();
    boolean isUtmSent();
    void setUtmSent(boolean sent);
    void setSessionToken(String token);

    Single<JsonObject> fetchUserDetails(String token);
    Single<OrgDetailsResponse> fetchOrgDetails(String token);
    Single<BottomTabsResponse> fetchBottomTabs(String token);
    /**
     * Takes no token, only the organisation code and version name, so a caller can run it without
     * a stored session.
     */
    Single<ForceUpdateModel> checkForceUpdate(String orgCode, String versionName);
    /**
     * orgId is an int here while getOrgId returns a String, so a caller converts the stored value
     * before passing it.
     */
    Single<InAppRoadblockResponseModel> fetchRoadblocks(String token, int userId, int orgId, String userType, boolean isInternational);
    Single<CustomerFeedbackResponseModel> fetchCustomerFeedback(String token, String onAppStart);
    Single<DataResponse<ActiveSurveyData>> fetchActiveSurveys(String token);
    Single<BaseResponseModel> getBaseData(String token);
    Single<DynamicCardCommonResponseModel> fetchPromoCards(String token);
    Single<DataResponse<GatewaysPayloadData>> fetchGateways(String token, String type);
    Single<CourseCouponApplyModel> applyCoupon(String token, JsonObject body);
    Single<DataResponse<DataCart>> createCartOrder(String token, String orderId, JsonObject body);
    Single<BaseResponseModel> updateCart(String token, String conversationId);

    // An action deeplink's request to its URL (relative to the backend's base URL).
    Single<BaseResponseModel> makePostRequest(String url);
    /**
     * This method and the next two mirror makePostRequest for PUT, GET and DELETE: each takes a
     * relative URL, has no token parameter and returns a BaseResponseModel.
     */
    Single<BaseResponseModel> makePutRequest(String url);
    Single<BaseResponseModel> makeGetRequest(String url);
    Single<BaseResponseModel> makeDeleteRequest(String url);
    Single<DataResponse<DeeplinkData>> fetchStoreTabs(JsonObject body);
    /**
     * selectedCourseId is a boxed Integer, so null is accepted here, which the int-valued
     * getSelectedCourseId (-1 for none) cannot return.
     */
    Single<BaseResponseModel> submitForm(String token, String courseId, Integer selectedCourseId);
    Single<DataResponse<TrialClassDeeplinkDataModel>> fetchTrialClassDeeplink(String token, int sessionId);
    /**
     * Differs from fetchBatchDetail only by the extra nullable courseId; both return a
     * BatchDetailModel.
     */
    Single<BatchDetailModel> fetchBatchDetailForCourse(String token, String batchId, Integer courseId);
    Single<BatchDetailModel> fetchBatchDetail(String token, String batchId);
    Single<DataResponse<ConversationIdData>> fetchConversationId(String token);

    /** Blocking: call it off the main thread. */
    Response<DataResponse<SessionTokenData>> fetchSessionToken(String token, JsonObject body) throws IOException;
    Single<WebEngageUserDataResponseModel> fetchWebEngageUserData(String token, String event);
    Single<BaseResponseModel> updateSubscriber(String token, JsonObject body);
    /**
     * Unlike most fetches here, it takes no token or id argument.
     */
    Single<OfflineItemsResponse> getOfflineItems();

    /**
     * Delegates to getUserId, so an implementation that overrides that method changes this result
     * too, unless it also overrides this default.
     */
    default int getCurrentUserId() { return getUserId(); }

    default String getCurrentUserLoggedInMode() { return getUserType(); }

    co.valmera.app.data.model.common.CountryDetails getCountryDetails();

    String getDeviceToken();
    void setDeviceToken(String token);

    int getUserCount();

    String getEmailSetting();

    void setEmailSetting(String value);

    /**
     * Push has only this String getter. Email has a String getter and setter, and SMS and group
     * study each have a boolean getter and setter plus a String setter.
     */
    String getPushSetting();

    boolean isSmsEnabled();

    void setSmsEnabled(boolean enabled);

    /**
     * No getSmsSetting is declared, so the String written here can't be read back through this
     * interface; the same holds for setGroupStudySetting.
     */
    void setSmsSetting(String value);

    boolean isGroupStudyEnabled();

    void setGroupStudyEnabled(boolean enabled);

    void setGroupStudySetting(String value);

    Single<co.valmera.app.data.model.chat.ChatContactApiModel> loadContacts(String orgId);

    /**
     * userId is the same int type that getUserId returns, as in the device and enquiry calls
     * below.
     */
    Single<co.valmera.app.data.model.base.BaseResponseModel> updateNotificationSettings(int userId, JsonObject body);

    Single<co.valmera.app.data.model.base.BaseResponseModel> removeDevice(int userId, JsonObject body);
    /**
     * Same shape as removeDevice: a user id and a JsonObject body, answered by a
     * BaseResponseModel.
     */
    Single<co.valmera.app.data.model.base.BaseResponseModel> registerDevice(int userId, JsonObject body);

    /**
     * caretakerTutorId is a boxed Integer, so a caller may pass null; the enquiry calls below end
     * with the same parameter.
     */
    Single<co.valmera.app.data.model.base.BatchListModel> getBatchLists(int userId, String type, String mode, Integer caretakerTutorId);

    Single<co.valmera.app.data.model.base.BaseResponseModel> addStudent(int userId, JsonObject body);

    Single<co.valmera.app.data.model.enquiry.EnquiryListActivityModel> loadEnquiryActivities(int userId, int enquiryId, Integer caretakerTutorId);

    Single<co.valmera.app.data.model.base.BaseResponseModel> addEnquiryActivity(int userId, int enquiryId, JsonObject body, Integer caretakerTutorId);

    Single<co.valmera.app.data.model.base.BaseResponseModel> updateEnquiryActivityStatus(int userId, int enquiryId, int activityId, JsonObject body, Integer caretakerTutorId);

    Single<co.valmera.app.data.model.base.BaseResponseModel> updateEnquiryStatus(int userId, int enquiryId, JsonObject body, Integer caretakerTutorId);

    Single<co.valmera.app.data.model.base.BaseResponseModel> deleteEnquiry(int userId, int enquiryId, Integer caretakerTutorId);

    /**
     * Paged by offset and limit: with ten items per page, the third page is offset 20, limit 10.
     */
    Single<ResponseData> getFreeTests(String parentId, String mode, int offset, int limit, String search, String sort);

    Single<JsonObject> deleteFreeTest(String id);

    /**
     * Like deleteFreeTest, this returns an untyped JsonObject that the caller reads by field name.
     */
    Single<JsonObject> deleteTestFolder(String id);

    /** A shared test's record, with its CMS address (cmsUrl). */
    Single<JsonObject> getSharedTest(String id);

    /**
     * courseIds is a single String, so several ids travel in one value the caller builds; paging
     * works as in getFreeTests.
     */
    Single<FolderDetailsResponse> getCourseFolders(String courseIds, int parentId, int offset, int limit, String search);

    /**
     * The session id is a String here and in getLiveSessionCourse and updateBlockStatus, while
     * fetchTrialClassDeeplink takes an int sessionId.
     */
    Single<co.valmera.app.data.model.antmedia.LiveRoom> getLiveRoom(String sessionId);

    /** status: BLOCK or UNBLOCK; answers the room's metadata. */
    Single<co.valmera.app.data.model.hms.HMSMetaDataValues> updateBlockStatus(String sessionId, String connectionId, String status);

    Single<co.valmera.app.data.model.liveClasses.LiveSessionCourseDetails> getLiveSessionCourse(String sessionId);

    void setVerificationStatus(int status);

    /**
     * Takes a deeplink string instead of a token and returns a plain ArrayList of CategoryItem
     * rather than a wrapped response.
     */
    Single<java.util.ArrayList<co.valmera.app.data.model.dynamiccards.courseIn.CategoryItem>> fetchSheetCategories(String deeplink);

    Single<JsonObject> submitSheetCategories(JsonObject body);


    /** Issues an OTP for a contact (with resend true: the open one again). */
    Single<GenerateOtpResponse> generateSheetOtp(JsonObject body);

    /** kind: mobile, email or bank. */
    Single<JsonObject> verifySheetOtp(String kind, JsonObject body);

    /**
     * Takes no arguments, and requestCallback takes only a body, so neither has a token parameter.
     */
    Single<co.valmera.app.data.model.callnhelp.PremiumTutorsList> fetchPremiumTutors();

    Single<co.valmera.app.data.model.callnhelp.CallbackRequestData> requestCallback(JsonObject body);

    /**
     * Returns the UserBaseModel type that saveUser stores.
     */
    co.valmera.app.data.model.base.UserBaseModel getUser();

    Single<co.valmera.app.data.model.grow.common.PosterFilterTagsResponseModel> getPosterFilterTags();

    /**
     * Paged by a tag id and a page number, while getVideoTemplates pages by a category string and
     * a page number.
     */
    Single<co.valmera.app.data.model.grow.posters.PostersModel> getPosters(int tagId, int page);

    Single<co.valmera.app.data.model.grow.videos.VideoCollateralFiltersResponse> getVideoFilters();

    Single<co.valmera.app.data.model.grow.videos.VideoTemplates> getVideoTemplates(String category, int page);
}
