/*
 * Implements DataManager over two SharedPreferences files and the Retrofit API. The session lives
 * in "valmera_prefs": the access token, the user and login details as JSON, the org id, the device
 * id and most settings. A few values for the device as a whole, such as the last user id, the data
 * map, the course selection and the shared app ids, live in "valmera_user_data", which
 * clearSession leaves alone. Stored objects are kept as Gson JSON and parsed again on every read,
 * so getters reflect the latest write. Network methods pass their arguments to ApiService and
 * return its Rx Singles, and a few build a JSON body first.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.antmedia.TrialClassDeeplinkDataModel;
import co.valmera.app.data.model.base.ActiveSurveyData;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.DataResponse;
import co.valmera.app.data.model.base.ForceUpdateModel;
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
import co.valmera.app.utils.AppConstants.LoginMode;
import retrofit2.Response;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.freeresources.ResponseData;
import co.valmera.app.data.model.liveClasses.FolderDetailsResponse;
import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse;
import co.valmera.app.data.model.login_signup_otp.LoginResponse;
import co.valmera.app.data.network.ApiService;
import io.reactivex.rxjava3.core.Single;

/** DataManager over the backend's API (Retrofit) and the app's SharedPreferences. */
public class AppDataManager implements DataManager {
    /**
     * Keys in the session file. Of these, clearSession keeps only KEY_DEVICE_ID.
     */
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_USER = "user";
    private static final String KEY_ORG_ID = "org_id";
    private static final String KEY_DEVICE_ID = "device_id";

    private final ApiService api;
    private final SharedPreferences prefs;
    /**
     * The same Gson serialises and parses every stored object, so what is written can be read back
     * by the matching getter.
     */
    private final Gson gson = new Gson();

    public AppDataManager(Context context, ApiService api) {
        this.api = api;
        // The session file. It is separate from the "valmera_user_data" file that userData()
        // opens.
        this.prefs = context.getSharedPreferences("valmera_prefs", Context.MODE_PRIVATE);
    }

    private UserBaseModel user() {
        // Gson returns null for a null string, so when no user is saved this falls back to an
        // empty UserBaseModel. The user getters never see null and return that model's defaults
        // instead.
        UserBaseModel user = gson.fromJson(prefs.getString(KEY_USER, null), UserBaseModel.class);
        return user == null ? new UserBaseModel() : user;
    }

    @Override
    public String getAccessToken() { return prefs.getString(KEY_ACCESS_TOKEN, null); }

    /**
     * Writing a token alone does not make isLoggedIn true, because a stored user is also required.
     */
    @Override
    public void setAccessToken(String token) { prefs.edit().putString(KEY_ACCESS_TOKEN, token).apply(); }

    /**
     * Both parts are needed. saveLogin writes the token and the user together, and clearSession
     * removes both.
     */
    @Override
    public boolean isLoggedIn() { return getAccessToken() != null && prefs.contains(KEY_USER); }

    @Override
    public int getUserId() { return user().getId(); }

    @Override
    public String getUserType() { return user().getType(); }

    @Override
    public String getUserName() { return user().getName(); }

    /**
     * Written only by saveLogin. Null until a login is saved and again after clearSession.
     */
    @Override
    public String getOrgId() { return prefs.getString(KEY_ORG_ID, null); }

    @Override
    public String getDeviceId() {
        // The id is created on first request and stored, so later calls return the same UUID.
        // clearSession carries it over.
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    @Override
    public void saveLogin(LoginResponse response) {
        // A single editor applies the token, the user and the org id together, so a reader does
        // not see one of them without the others.
        prefs.edit().putString(KEY_ACCESS_TOKEN, response.getAccessToken())
                .putString(KEY_USER, gson.toJson(response.getUser()))
                .putString(KEY_ORG_ID, response.getOrgId()).apply();
    }

    @Override
    public void clearSession() {
        // The id is read before clearing because getDeviceId may have to create it, and clear()
        // would erase it. SharedPreferences runs clear() before the puts in the same editor, so
        // the re-put survives.
        String deviceId = getDeviceId();
        prefs.edit().clear().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    @Override
    public Single<GenerateOtpResponse> generateOtp(String contact, int countryId) {
        // Sends the body {"contact": contact, "countryId": countryId}. The int is stored as a JSON
        // number.
        JsonObject body = new JsonObject();
        body.addProperty("contact", contact);
        body.addProperty("countryId", countryId);
        return api.generateOtp(body);
    }

    @Override
    public Single<LoginResponse> verifyOtp(JsonObject body) { return api.verifyOtp(body); }

    @Override
    public Single<LoginResponse> verifyTruecaller(JsonObject body) { return api.verifyTruecaller(body); }

    // The role details and organisation the home saved; the device's last user in "valmera_user_data".
    private SharedPreferences userData() {
        // Opened through the application's static context rather than the one given to the
        // constructor. clearUserData is the only method that empties this file.
        return ValmeraApplication.context.getSharedPreferences("valmera_user_data", Context.MODE_PRIVATE);
    }

    private JsonElement detail(String field) {
        // Parses the stored login details on every call. A missing document or a missing field
        // yields the number 0. For example, with {"tutorId":12} stored, getTutorId returns 12 and
        // getStudentId returns 0.
        JsonObject details = gson.fromJson(prefs.getString("login_details", null), JsonObject.class);
        return details == null || !details.has(field) ? new JsonPrimitive(0) : details.get(field);
    }

    /** A stored list as JSON, or null when there is none. */
    private String detailJson(String field) {
        // Only a JSON array counts as a stored list. A missing field, which yields 0, or an object
        // or number under that name returns null. detail() runs twice here, so the document is
        // parsed twice.
        return detail(field).isJsonArray() ? detail(field).toString() : null;
    }

    /**
     * The value's runtime type picks the typed put. Any other non-null type fails the String cast
     * with ClassCastException. A null value goes to putString with null, which SharedPreferences
     * treats as removing the key.
     */
    private void putPref(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, (String) value);
        // Each call opens and applies its own editor, so two putPref calls are two separate
        // writes.
        editor.apply();
    }

    @Override public String getUserBio() { return user().getBio(); }
    @Override public String getUserDob() { return user().getDob(); }
    @Override public String getUserEmail() { return user().getEmail(); }
    @Override public String getUserImageUrl() { return user().getImageUrl(); }
    @Override public String getUserMobile() { return user().getMobile(); }
    @Override public boolean getIsSubAdmin() { return user().getIsSubAdmin(); }
    /**
     * getUserToken and getAuthToken both return the stored access token.
     */
    @Override public String getUserToken() { return getAccessToken(); }
    @Override public String getAuthToken() { return getAccessToken(); }
    /**
     * Example: with a token and a saved user this returns MODE_LOGGED_IN's type, 1. Otherwise it
     * returns 0.
     */
    @Override public int getLoginMode() { return (isLoggedIn() ? LoginMode.MODE_LOGGED_IN : LoginMode.MODE_LOGGED_OUT).getType(); }

    @Override
    public void saveUser(UserBaseModel user) {
        // The user goes to the session file. Its id is also written to userData as last_user_id,
        // which outlives clearSession.
        putPref(KEY_USER, gson.toJson(user));
        userData().edit().putInt("last_user_id", user.getId()).apply();
    }

    /**
     * The details are stored as one JSON document, and the getters below read fields out of it by
     * name through detail().
     */
    @Override public void saveLoginDetails(UserLoginDetails details) { putPref("login_details", gson.toJson(details)); }
    /**
     * These numeric getters return 0 when there are no details or the field is absent, through
     * detail()'s default.
     */
    @Override public int getTutorId() { return detail("tutorId").getAsInt(); }
    @Override public int getStudentId() { return detail("studentId").getAsInt(); }
    @Override public int getParentId() { return detail("parentId").getAsInt(); }
    @Override public int getGuestId() { return detail("guestId").getAsInt(); }
    @Override public int getPremiumType() { return detail("premiumType").getAsInt(); }
    /**
     * Read as a long, so the expiry value is not narrowed to an int.
     */
    @Override public long getPremiumExpiry() { return detail("premiumExpiry").getAsLong(); }
    @Override public int getPremiumStatus() { return detail("premiumStatus").getAsInt(); }
    @Override public int getIsRenewed() { return detail("isRenewed").getAsInt(); }
    @Override public int getVerificationStatus() { return detail("verificationStatus").getAsInt(); }
    @Override public int getCourseCount() { return detail("courseCount").getAsInt(); }
    /**
     * These return the raw JSON array text of the children or parents list, or null when it is not
     * stored as an array.
     */
    @Override public String getChildrenJson() { return detailJson("children"); }
    @Override public String getParentsJson() { return detailJson("parents"); }
    @Override public void saveOrganizationDetails(OrganizationDetails details) { putPref("organization", gson.toJson(details)); }
    /**
     * Null when no organisation has been saved, since Gson parses a null string to null.
     */
    @Override public OrganizationDetails getOrganizationDetails() { return gson.fromJson(prefs.getString("organization", null), OrganizationDetails.class); }

    @Override
    public OrgSettingsResponse getOrgSettings() {
        String org = prefs.getString("organization", null);
        // Wraps the stored organisation as the "data" member so it parses as an
        // OrgSettingsResponse. For example, stored {"isStore":1} becomes {"data":{"isStore":1}}.
        // Returns null when nothing is saved.
        return org == null ? null : gson.fromJson("{\"data\":" + org + "}", OrgSettingsResponse.class);
    }

    /**
     * Returns 0 without a saved organisation. Each getOrganizationDetails() call parses the JSON
     * again, so this parses it twice.
     */
    @Override public long getOrgCreatedDate() { return getOrganizationDetails() == null ? 0 : getOrganizationDetails().getCreatedAt(); }
    @Override public int getIsStore() { return getOrganizationDetails() == null ? 0 : getOrganizationDetails().getIsStore(); }
    /**
     * True only when isStore is exactly 1. A value of 0 or 2, or no saved organisation, gives
     * false.
     */
    @Override public boolean isStoreEnabled() { return getIsStore() == 1; }
    /**
     * False when no organisation is saved.
     */
    @Override public boolean isOfflineSyncEnabled() { return getOrganizationDetails() != null && getOrganizationDetails().isOfflineSyncEnabled(); }
    @Override public void setVoiceNotesEnabled(boolean enabled) { putPref("voice_notes_enabled", enabled); }
    @Override public void setNotificationEnabled(boolean enabled) { putPref("notification_enabled", enabled); }
    @Override public void setNotificationCount(int count) { putPref("notification_count", count); }
    /**
     * Defaults to 0 when never set.
     */
    @Override public int getUnreadCount() { return prefs.getInt("unread_count", 0); }
    @Override public void setUnreadCount(int count) { putPref("unread_count", count); }
    @Override public void setReviewerStatus(int status) { putPref("reviewer_status", status); }
    @Override public void setSelectedTabIndex(int index) { putPref("selected_tab", index); }
    @Override public void setPermissionGranted(boolean granted) { putPref("permission_granted", granted); }
    @Override public void setOfflineDeletionStartTime(long time) { putPref("offline_deletion_start", time); }
    /**
     * Both time getters default to 0 when no value has been stored.
     */
    @Override public long getOfflineDeletionStartTime() { return prefs.getLong("offline_deletion_start", 0); }
    @Override public long getLastSyncTime() { return prefs.getLong("last_sync_time", 0); }
    @Override public void setLastSyncTime(long time) { putPref("last_sync_time", time); }
    /**
     * Read from userData, so it survives clearSession. It is 0 if saveUser has never run.
     */
    @Override public int getLastUserId() { return userData().getInt("last_user_id", 0); }
    /**
     * The map is serialised to JSON under "data_map" in userData, replacing any earlier map.
     */
    @Override public void saveDataMap(HashMap<String, String> map) { userData().edit().putString("data_map", gson.toJson(map)).apply(); }
    /**
     * Clears only the userData file. The session file is untouched.
     */
    @Override public void clearUserData() { userData().edit().clear().apply(); }
    /**
     * Returns -1 when no course has been selected. setCurrentSelection writes the same key.
     */
    @Override public int getSelectedCourseId() { return userData().getInt("selection", -1); }
    @Override public void setCurrentSelection(int courseId) { userData().edit().putInt("selection", courseId).apply(); }

    @Override
    public HashSet<String> getSharedAppIds() {
        Set<String> ids = userData().getStringSet("shared_app_ids", null);
        // Returns a copy, so a caller can change it without touching the set SharedPreferences
        // returned. Returns null when nothing is stored.
        return ids == null ? null : new HashSet<>(ids);
    }

    @Override public void setSharedAppIds(Set<String> ids) { userData().edit().putStringSet("shared_app_ids", ids).apply(); }
    @Override public String getSubscriberData() { return prefs.getString("subscriber_data", null); }

    @Override
    public void saveSubscriberData(String json, boolean synced) {
        // The JSON and its synced flag are written in one editor, so they change together. The
        // flag defaults to false.
        prefs.edit().putString("subscriber_data", json).putBoolean("subscriber_synced", synced).apply();
    }

    @Override public boolean isSubscriberSynced() { return prefs.getBoolean("subscriber_synced", false); }
    /**
     * Defaults to false until setPendingSubscriberReset stores a value.
     */
    @Override public boolean hasPendingSubscriberReset() { return prefs.getBoolean("subscriber_reset", false); }
    @Override public void setPendingSubscriberReset(boolean pending) { putPref("subscriber_reset", pending); }
    @Override public void setUtmCaptured(boolean captured) { putPref("utm_captured", captured); }
    /**
     * Reads the flag set by setUtmCaptured, not whether saveUtmData has stored any UTM data.
     */
    @Override public boolean isUtmAvailable() { return prefs.getBoolean("utm_captured", false); }
    /**
     * The UTM model and its URL are stored together in one editor.
     */
    @Override public void saveUtmData(UtmModel utm, String url) { prefs.edit().putString("utm", gson.toJson(utm)).putString("utm_url", url).apply(); }
    /**
     * Null when no UTM data has been saved.
     */
    @Override public UtmModel getUtmData() { return gson.fromJson(prefs.getString("utm", null), UtmModel.class); }
    @Override public boolean isUtmSent() { return prefs.getBoolean("utm_sent", false); }
    @Override public void setUtmSent(boolean sent) { putPref("utm_sent", sent); }
    @Override public void setSessionToken(String token) { putPref("session_token", token); }

    // The token arguments are the access token, which the graph's HTTP client sends with every call.
    @Override public Single<JsonObject> fetchUserDetails(String token) { return api.fetchUserDetails(); }
    @Override public Single<OrgDetailsResponse> fetchOrgDetails(String token) { return api.fetchOrgDetails(); }
    @Override public Single<BottomTabsResponse> fetchBottomTabs(String token) { return api.fetchBottomTabs(); }
    /**
     * The org code and version name are passed unchanged. There is no token argument.
     */
    @Override public Single<ForceUpdateModel> checkForceUpdate(String orgCode, String versionName) { return api.checkForceUpdate(orgCode, versionName); }

    @Override
    public Single<InAppRoadblockResponseModel> fetchRoadblocks(String token, int userId, int orgId, String userType, boolean isInternational) {
        // The token argument is dropped, and the user, org, type and international flag are passed
        // on.
        return api.fetchRoadblocks(userId, orgId, userType, isInternational);
    }

    @Override public Single<CustomerFeedbackResponseModel> fetchCustomerFeedback(String token, String onAppStart) { return api.fetchCustomerFeedback(onAppStart); }
    @Override public Single<DataResponse<ActiveSurveyData>> fetchActiveSurveys(String token) { return api.fetchActiveSurveys(); }
    @Override public Single<BaseResponseModel> getBaseData(String token) { return api.getBaseData(); }
    @Override public Single<DynamicCardCommonResponseModel> fetchPromoCards(String token) { return api.fetchPromoCards(); }
    @Override public Single<DataResponse<GatewaysPayloadData>> fetchGateways(String token, String type) { return api.fetchGateways(type); }
    @Override public Single<CourseCouponApplyModel> applyCoupon(String token, JsonObject body) { return api.applyCoupon(body); }
    @Override public Single<DataResponse<DataCart>> createCartOrder(String token, String orderId, JsonObject body) { return api.createCartOrder(orderId, body); }
    @Override public Single<BaseResponseModel> updateCart(String token, String conversationId) { return api.updateCart(conversationId); }
    /**
     * The four generic request methods pass the given url unchanged to the matching API call.
     */
    @Override public Single<BaseResponseModel> makePostRequest(String url) { return api.makePostRequest(url); }
    @Override public Single<BaseResponseModel> makePutRequest(String url) { return api.makePutRequest(url); }
    @Override public Single<BaseResponseModel> makeGetRequest(String url) { return api.makeGetRequest(url); }
    @Override public Single<BaseResponseModel> makeDeleteRequest(String url) { return api.makeDeleteRequest(url); }
    @Override public Single<DataResponse<DeeplinkData>> fetchStoreTabs(JsonObject body) { return api.fetchStoreTabs(body); }
    @Override public Single<BaseResponseModel> submitForm(String token, String courseId, Integer selectedCourseId) { return api.submitForm(courseId, selectedCourseId); }
    @Override public Single<DataResponse<TrialClassDeeplinkDataModel>> fetchTrialClassDeeplink(String token, int sessionId) { return api.fetchTrialClassDeeplink(sessionId); }
    @Override public Single<BatchDetailModel> fetchBatchDetailForCourse(String token, String batchId, Integer courseId) { return api.fetchBatchDetail(batchId, courseId); }
    /**
     * Calls the same API method as fetchBatchDetailForCourse, with a null course id.
     */
    @Override public Single<BatchDetailModel> fetchBatchDetail(String token, String batchId) { return api.fetchBatchDetail(batchId, null); }
    @Override public Single<DataResponse<ConversationIdData>> fetchConversationId(String token) { return api.fetchConversationId(); }

    @Override
    public Response<DataResponse<SessionTokenData>> fetchSessionToken(String token, JsonObject body) throws IOException {
        // Runs synchronously and blocks the calling thread, so it cannot run on Android's main
        // thread. A network failure throws IOException, while an HTTP error status comes back as a
        // Response whose isSuccessful() is false.
        return api.fetchSessionToken(body).execute();
    }

    @Override public Single<WebEngageUserDataResponseModel> fetchWebEngageUserData(String token, String event) { return api.fetchWebEngageUserData(event); }
    @Override public Single<BaseResponseModel> updateSubscriber(String token, JsonObject body) { return api.updateSubscriber(body); }
    @Override public Single<OfflineItemsResponse> getOfflineItems() { return api.getOfflineItems(); }

    /**
     * The strings "YES" and "NO" from AppConstants.YesNo, used for the SMS and group-study
     * settings.
     */
    private static final String YES = co.valmera.app.utils.AppConstants.YesNo.YES.getValue();
    private static final String NO = co.valmera.app.utils.AppConstants.YesNo.NO.getValue();

    /**
     * A typed helper for string settings. Each call applies its own editor, as putPref does.
     */
    private void putString(String key, String value) { prefs.edit().putString(key, value).apply(); }

    /** The user's country; its dialling code is the "country_code" setting (+91 when unset). */
    @Override
    public co.valmera.app.data.model.common.CountryDetails getCountryDetails() {
        return new co.valmera.app.data.model.common.CountryDetails(prefs.getString("country_code", "+91"));
    }

    /** This device's push token, as registered with the backend. */
    @Override
    public String getDeviceToken() { return prefs.getString("device_token", null); }

    /**
     * Stored under "device_token", which getDeviceToken reads back.
     */
    @Override
    public void setDeviceToken(String token) { putString("device_token", token); }

    /** The accounts signed in on this device. */
    @Override
    public int getUserCount() { return prefs.getInt("user_count", 0); }

    @Override
    public String getEmailSetting() { return prefs.getString("email_setting", null); }

    @Override
    public void setEmailSetting(String value) { putString("email_setting", value); }

    @Override
    public String getPushSetting() { return prefs.getString("push_setting", null); }

    /**
     * True only for the exact string "YES". A null, "NO" or lowercase "yes" value reads as
     * disabled.
     */
    @Override
    public boolean isSmsEnabled() { return YES.equals(prefs.getString("sms_setting", null)); }

    /**
     * Writes "YES" or "NO" through setSmsSetting, so isSmsEnabled reads back the same state.
     */
    @Override
    public void setSmsEnabled(boolean enabled) { setSmsSetting(enabled ? YES : NO); }

    /**
     * Stores the raw string. Any value other than "YES" later reads as disabled.
     */
    @Override
    public void setSmsSetting(String value) { putString("sms_setting", value); }

    /**
     * Follows the same rule as isSmsEnabled: only the exact string "YES" counts as enabled.
     */
    @Override
    public boolean isGroupStudyEnabled() { return YES.equals(prefs.getString("group_study_setting", null)); }

    /**
     * Writes "YES" or "NO" through setGroupStudySetting.
     */
    @Override
    public void setGroupStudyEnabled(boolean enabled) { setGroupStudySetting(enabled ? YES : NO); }

    @Override
    public void setGroupStudySetting(String value) { putString("group_study_setting", value); }

    @Override
    public Single<co.valmera.app.data.model.chat.ChatContactApiModel> loadContacts(String orgId) { return api.loadContacts(orgId); }

    @Override
    public Single<co.valmera.app.data.model.base.BaseResponseModel> updateNotificationSettings(int userId, JsonObject body) {
        return api.updateNotificationSettings(userId, body);
    }

    /**
     * removeDevice and registerDevice both call api.updateDevice with the user id and body they
     * receive.
     */
    @Override
    public Single<co.valmera.app.data.model.base.BaseResponseModel> removeDevice(int userId, JsonObject body) { return api.updateDevice(userId, body); }

    @Override
    public Single<co.valmera.app.data.model.base.BaseResponseModel> registerDevice(int userId, JsonObject body) { return api.updateDevice(userId, body); }

    @Override
    public Single<co.valmera.app.data.model.base.BatchListModel> getBatchLists(int userId, String type, String mode, Integer caretakerTutorId) {
        // The nullable caretakerTutorId is passed as given. The enquiry methods below do the same.
        return api.getBatchLists(userId, type, mode, caretakerTutorId);
    }

    @Override
    public Single<co.valmera.app.data.model.base.BaseResponseModel> addStudent(int userId, JsonObject body) { return api.addStudent(userId, body); }

    @Override
    public Single<co.valmera.app.data.model.enquiry.EnquiryListActivityModel> loadEnquiryActivities(int userId, int enquiryId, Integer caretakerTutorId) {
        return api.loadEnquiryActivities(userId, enquiryId, caretakerTutorId);
    }

    @Override
    public Single<co.valmera.app.data.model.base.BaseResponseModel> addEnquiryActivity(int userId, int enquiryId, JsonObject body, Integer caretakerTutorId) {
        return api.addEnquiryActivity(userId, enquiryId, body, caretakerTutorId);
    }

    @Override
    public Single<co.valmera.app.data.model.base.BaseResponseModel> updateEnquiryActivityStatus(int userId, int enquiryId, int activityId, JsonObject body, Integer caretakerTutorId) {
        return api.updateEnquiryActivityStatus(userId, enquiryId, activityId, body, caretakerTutorId);
    }

    @Override
    public Single<co.valmera.app.data.model.base.BaseResponseModel> updateEnquiryStatus(int userId, int enquiryId, JsonObject body, Integer caretakerTutorId) {
        return api.updateEnquiryStatus(userId, enquiryId, body, caretakerTutorId);
    }

    @Override
    public Single<co.valmera.app.data.model.base.BaseResponseModel> deleteEnquiry(int userId, int enquiryId, Integer caretakerTutorId) {
        return api.deleteEnquiry(userId, enquiryId, caretakerTutorId);
    }

    @Override
    public Single<ResponseData> getFreeTests(String parentId, String mode, int offset, int limit, String search, String sort) {
        return api.getFreeTests(parentId, mode, offset, limit, search, sort);
    }

    @Override
    public Single<JsonObject> deleteFreeTest(String id) { return api.deleteFreeTest(id); }

    @Override
    public Single<JsonObject> deleteTestFolder(String id) { return api.deleteTestFolder(id); }

    @Override
    public Single<JsonObject> getSharedTest(String id) { return api.getSharedTest(id); }

    @Override
    public Single<FolderDetailsResponse> getCourseFolders(String courseIds, int parentId, int offset, int limit, String search) {
        return api.getCourseFolders(courseIds, parentId, offset, limit, search);
    }

    @Override
    public Single<co.valmera.app.data.model.antmedia.LiveRoom> getLiveRoom(String sessionId) { return api.getLiveRoom(sessionId); }

    @Override
    public Single<co.valmera.app.data.model.hms.HMSMetaDataValues> updateBlockStatus(String sessionId, String connectionId, String status) {
        // Sends {"connectionID": connectionId, "status": status}. The key keeps that exact
        // capitalisation.
        JsonObject body = new JsonObject();
        body.addProperty("connectionID", connectionId);
        body.addProperty("status", status);
        return api.updateBlockStatus(sessionId, body);
    }

    @Override
    public Single<co.valmera.app.data.model.liveClasses.LiveSessionCourseDetails> getLiveSessionCourse(String sessionId) {
        return api.getLiveSessionCourse(sessionId);
    }

    @Override
    public void setVerificationStatus(int status) {
        // This read-modify-write keeps every other stored detail and creates the document when
        // none exists. For example, {"tutorId":12} with status 2 becomes
        // {"tutorId":12,"verificationStatus":2}, and getVerificationStatus then returns 2.
        JsonObject details = gson.fromJson(prefs.getString("login_details", null), JsonObject.class);
        if (details == null) details = new JsonObject();
        details.addProperty("verificationStatus", status);
        putPref("login_details", details.toString());
    }

    @Override
    public Single<java.util.ArrayList<co.valmera.app.data.model.dynamiccards.courseIn.CategoryItem>> fetchSheetCategories(String deeplink) { return api.fetchSheetCategories(deeplink); }

    @Override
    public Single<JsonObject> submitSheetCategories(JsonObject body) { return api.submitSheetCategories(body); }

    @Override
    public Single<GenerateOtpResponse> generateSheetOtp(JsonObject body) { return api.generateSheetOtp(body); }

    @Override
    public Single<JsonObject> verifySheetOtp(String kind, JsonObject body) { return api.verifySheetOtp(kind, body); }

    @Override
    public Single<co.valmera.app.data.model.callnhelp.PremiumTutorsList> fetchPremiumTutors() { return api.fetchPremiumTutors(); }

    @Override
    public Single<co.valmera.app.data.model.callnhelp.CallbackRequestData> requestCallback(JsonObject body) { return api.requestCallback(body); }

    /**
     * Never null: with no saved user this is an empty UserBaseModel.
     */
    @Override
    public UserBaseModel getUser() { return user(); }

    @Override
    public Single<co.valmera.app.data.model.grow.common.PosterFilterTagsResponseModel> getPosterFilterTags() { return api.getPosterFilterTags(); }

    @Override
    public Single<co.valmera.app.data.model.grow.posters.PostersModel> getPosters(int tagId, int page) { return api.getPosters(tagId, page); }

    @Override
    public Single<co.valmera.app.data.model.grow.videos.VideoCollateralFiltersResponse> getVideoFilters() { return api.getVideoFilters(); }

    @Override
    public Single<co.valmera.app.data.model.grow.videos.VideoTemplates> getVideoTemplates(String category, int page) {
        // The category and page are passed unchanged to the API.
        return api.getVideoTemplates(category, page);
    }
}
