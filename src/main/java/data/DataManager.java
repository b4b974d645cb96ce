package data;

import com.google.gson.JsonObject;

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

    // issue 5: free tests, folder picker
    Single<ResponseData> getFreeTests(String parentId, String mode, int offset, int limit, String search, String sort);

    Single<JsonObject> deleteFreeTest(String id);

    Single<JsonObject> deleteTestFolder(String id);

    /** A shared test's record, with its CMS address (cmsUrl). */
    Single<JsonObject> getSharedTest(String id);

    Single<FolderDetailsResponse> getCourseFolders(String courseIds, int parentId, int offset, int limit, String search);

    // issue 6: live session

    // issue 7: sheets

    // issue 8: grow
}
