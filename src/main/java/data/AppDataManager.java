package data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.UUID;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.freeresources.ResponseData;
import co.valmera.app.data.model.liveClasses.FolderDetailsResponse;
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

    // issue 5: free tests, folder picker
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

    // issue 6: live session

    // issue 7: sheets

    // issue 8: grow
}
