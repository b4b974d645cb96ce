package data;

import com.google.gson.JsonObject;

import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse;
import co.valmera.app.data.model.login_signup_otp.LoginResponse;
import io.reactivex.rxjava3.core.Single;

/** The app's one door to the backend and to what it keeps on the device. */
public interface DataManager {

    // session
    String getAccessToken();

    void setAccessToken(String token);

    boolean isLoggedIn();

    int getUserId();

    String getUserType();

    String getUserName();

    String getOrgId();

    String getDeviceId();

    /** Stores the signed-in user and marks the session logged in. */
    void saveLogin(LoginResponse response);

    void clearSession();

    // login
    Single<GenerateOtpResponse> generateOtp(String contact, int countryId);

    Single<LoginResponse> verifyOtp(JsonObject body);

    Single<LoginResponse> verifyTruecaller(JsonObject body);

    // issue 3: tutor home

    // issue 4: chat contacts, notification settings, enquiry
    default int getCurrentUserId() { return getUserId(); }

    /** A tutor's id is their user id. */
    default int getTutorId() { return getUserId(); }

    default String getCurrentUserLoggedInMode() { return getUserType(); }

    co.valmera.app.data.model.common.CountryDetails getCountryDetails();

    String getDeviceToken();

    int getUserCount();

    String getEmailSetting();

    void setEmailSetting(String value);

    String getPushSetting();

    boolean isSmsEnabled();

    void setSmsEnabled(boolean enabled);

    void setSmsSetting(String value);

    boolean isGroupStudyEnabled();

    void setGroupStudyEnabled(boolean enabled);

    void setGroupStudySetting(String value);

    Single<co.valmera.app.data.model.chat.ChatContactApiModel> loadContacts(String orgId);

    Single<co.valmera.app.data.model.base.BaseResponseModel> updateNotificationSettings(int userId, JsonObject body);

    Single<co.valmera.app.data.model.base.BaseResponseModel> removeDevice(int userId, JsonObject body);

    Single<co.valmera.app.data.model.base.BatchListModel> getBatchLists(int userId, String type, String mode, Integer caretakerTutorId);

    Single<co.valmera.app.data.model.base.BaseResponseModel> addStudent(int userId, JsonObject body);

    Single<co.valmera.app.data.model.enquiry.EnquiryListActivityModel> loadEnquiryActivities(int userId, int enquiryId, Integer caretakerTutorId);

    Single<co.valmera.app.data.model.base.BaseResponseModel> addEnquiryActivity(int userId, int enquiryId, JsonObject body, Integer caretakerTutorId);

    Single<co.valmera.app.data.model.base.BaseResponseModel> updateEnquiryActivityStatus(int userId, int enquiryId, int activityId, JsonObject body, Integer caretakerTutorId);

    Single<co.valmera.app.data.model.base.BaseResponseModel> updateEnquiryStatus(int userId, int enquiryId, JsonObject body, Integer caretakerTutorId);

    Single<co.valmera.app.data.model.base.BaseResponseModel> deleteEnquiry(int userId, int enquiryId, Integer caretakerTutorId);

    // issue 5: free tests, folder picker

    // issue 6: live session
    Single<co.valmera.app.data.model.antmedia.LiveRoom> getLiveRoom(String sessionId);

    /** status: BLOCK or UNBLOCK; answers the room's metadata. */
    Single<co.valmera.app.data.model.hms.HMSMetaDataValues> updateBlockStatus(String sessionId, String connectionId, String status);

    Single<co.valmera.app.data.model.liveClasses.LiveSessionCourseDetails> getLiveSessionCourse(String sessionId);

    // issue 7: sheets
    String getUserMobile();

    String getUserEmail();

    Single<java.util.ArrayList<co.valmera.app.data.model.dynamiccards.courseIn.CategoryItem>> fetchSheetCategories(String deeplink);

    Single<JsonObject> submitSheetCategories(JsonObject body);

    Single<java.util.ArrayList<co.valmera.app.data.model.bundlerecommendation.GatewayMethodModel>> fetchPaymentMethods();

    /** Issues an OTP for a contact (with resend true: the open one again). */
    Single<GenerateOtpResponse> generateSheetOtp(JsonObject body);

    /** kind: mobile, email or bank. */
    Single<JsonObject> verifySheetOtp(String kind, JsonObject body);

    Single<co.valmera.app.data.model.callnhelp.PremiumTutorsList> fetchPremiumTutors();

    Single<co.valmera.app.data.model.callnhelp.CallbackRequestData> requestCallback(JsonObject body);

    // issue 8: grow
    co.valmera.app.data.model.base.UserBaseModel getUser();

    Single<co.valmera.app.data.model.grow.common.PosterFilterTagsResponseModel> getPosterFilterTags();

    Single<co.valmera.app.data.model.grow.posters.PostersModel> getPosters(int tagId, int page);

    Single<co.valmera.app.data.model.grow.videos.VideoCollateralFiltersResponse> getVideoFilters();

    Single<co.valmera.app.data.model.grow.videos.VideoTemplates> getVideoTemplates(String category, int page);
}
