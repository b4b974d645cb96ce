package data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.UUID;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse;
import co.valmera.app.data.model.login_signup_otp.LoginResponse;
import co.valmera.app.data.network.ApiService;
import io.reactivex.rxjava3.core.Single;

/** DataManager over the backend's API (Retrofit) and the app's SharedPreferences. */
public class AppDataManager implements DataManager {
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_USER = "user";
    private static final String KEY_ORG_ID = "org_id";
    private static final String KEY_DEVICE_ID = "device_id";

    private final ApiService api;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public AppDataManager(Context context, ApiService api) {
        this.api = api;
        this.prefs = context.getSharedPreferences("valmera_prefs", Context.MODE_PRIVATE);
    }

    private UserBaseModel user() {
        UserBaseModel user = gson.fromJson(prefs.getString(KEY_USER, null), UserBaseModel.class);
        return user == null ? new UserBaseModel() : user;
    }

    @Override
    public String getAccessToken() { return prefs.getString(KEY_ACCESS_TOKEN, null); }

    @Override
    public void setAccessToken(String token) { prefs.edit().putString(KEY_ACCESS_TOKEN, token).apply(); }

    @Override
    public boolean isLoggedIn() { return getAccessToken() != null && prefs.contains(KEY_USER); }

    @Override
    public int getUserId() { return user().getId(); }

    @Override
    public String getUserType() { return user().getType(); }

    @Override
    public String getUserName() { return user().getName(); }

    @Override
    public String getOrgId() { return prefs.getString(KEY_ORG_ID, null); }

    @Override
    public String getDeviceId() {
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    @Override
    public void saveLogin(LoginResponse response) {
        prefs.edit().putString(KEY_ACCESS_TOKEN, response.getAccessToken())
                .putString(KEY_USER, gson.toJson(response.getUser()))
                .putString(KEY_ORG_ID, response.getOrgId()).apply();
    }

    @Override
    public void clearSession() {
        String deviceId = getDeviceId();
        prefs.edit().clear().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    @Override
    public Single<GenerateOtpResponse> generateOtp(String contact, int countryId) {
        JsonObject body = new JsonObject();
        body.addProperty("contact", contact);
        body.addProperty("countryId", countryId);
        return api.generateOtp(body);
    }

    @Override
    public Single<LoginResponse> verifyOtp(JsonObject body) { return api.verifyOtp(body); }

    @Override
    public Single<LoginResponse> verifyTruecaller(JsonObject body) { return api.verifyTruecaller(body); }

    // issue 3: tutor home

    // issue 4: chat contacts, notification settings, enquiry
    private static final String YES = co.valmera.app.utils.AppConstants.YesNo.YES.getValue();
    private static final String NO = co.valmera.app.utils.AppConstants.YesNo.NO.getValue();

    private void putString(String key, String value) { prefs.edit().putString(key, value).apply(); }

    /** The user's country; its dialling code is the "country_code" setting (+91 when unset). */
    @Override
    public co.valmera.app.data.model.common.CountryDetails getCountryDetails() {
        return new co.valmera.app.data.model.common.CountryDetails(prefs.getString("country_code", "+91"));
    }

    /** This device's push token, as registered with the backend. */
    @Override
    public String getDeviceToken() { return prefs.getString("device_token", null); }

    /** The accounts signed in on this device. */
    @Override
    public int getUserCount() { return prefs.getInt("user_count", 0); }

    @Override
    public String getEmailSetting() { return prefs.getString("email_setting", null); }

    @Override
    public void setEmailSetting(String value) { putString("email_setting", value); }

    @Override
    public String getPushSetting() { return prefs.getString("push_setting", null); }

    @Override
    public boolean isSmsEnabled() { return YES.equals(prefs.getString("sms_setting", null)); }

    @Override
    public void setSmsEnabled(boolean enabled) { setSmsSetting(enabled ? YES : NO); }

    @Override
    public void setSmsSetting(String value) { putString("sms_setting", value); }

    @Override
    public boolean isGroupStudyEnabled() { return YES.equals(prefs.getString("group_study_setting", null)); }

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

    @Override
    public Single<co.valmera.app.data.model.base.BaseResponseModel> removeDevice(int userId, JsonObject body) { return api.updateDevice(userId, body); }

    @Override
    public Single<co.valmera.app.data.model.base.BatchListModel> getBatchLists(int userId, String type, String mode, Integer caretakerTutorId) {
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

    // issue 5: free tests, folder picker

    // issue 6: live session
    @Override
    public Single<co.valmera.app.data.model.antmedia.LiveRoom> getLiveRoom(String sessionId) { return api.getLiveRoom(sessionId); }

    @Override
    public Single<co.valmera.app.data.model.hms.HMSMetaDataValues> updateBlockStatus(String sessionId, String connectionId, String status) {
        JsonObject body = new JsonObject();
        body.addProperty("connectionID", connectionId);
        body.addProperty("status", status);
        return api.updateBlockStatus(sessionId, body);
    }

    @Override
    public Single<co.valmera.app.data.model.liveClasses.LiveSessionCourseDetails> getLiveSessionCourse(String sessionId) {
        return api.getLiveSessionCourse(sessionId);
    }

    // issue 7: sheets
    @Override
    public String getUserMobile() { return user().getMobile(); }

    @Override
    public String getUserEmail() { return user().getEmail(); }

    @Override
    public Single<java.util.ArrayList<co.valmera.app.data.model.dynamiccards.courseIn.CategoryItem>> fetchSheetCategories(String deeplink) { return api.fetchSheetCategories(deeplink); }

    @Override
    public Single<JsonObject> submitSheetCategories(JsonObject body) { return api.submitSheetCategories(body); }

    @Override
    public Single<java.util.ArrayList<co.valmera.app.data.model.bundlerecommendation.GatewayMethodModel>> fetchPaymentMethods() { return api.fetchPaymentMethods(); }

    @Override
    public Single<GenerateOtpResponse> generateSheetOtp(JsonObject body) { return api.generateSheetOtp(body); }

    @Override
    public Single<JsonObject> verifySheetOtp(String kind, JsonObject body) { return api.verifySheetOtp(kind, body); }

    @Override
    public Single<co.valmera.app.data.model.callnhelp.PremiumTutorsList> fetchPremiumTutors() { return api.fetchPremiumTutors(); }

    @Override
    public Single<co.valmera.app.data.model.callnhelp.CallbackRequestData> requestCallback(JsonObject body) { return api.requestCallback(body); }

    // issue 8: grow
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
        return api.getVideoTemplates(category, page);
    }
}
