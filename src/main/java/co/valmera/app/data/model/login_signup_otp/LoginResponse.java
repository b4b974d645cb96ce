package co.valmera.app.data.model.login_signup_otp;

import java.util.ArrayList;

import co.valmera.app.data.model.base.UserBaseModel;

/**
 * The backend's answer to an OTP or Truecaller verification: status LOGGED_IN with the access token
 * and user, REGISTER for a contact with no account, or MESSAGE with a message to show.
 */
public class LoginResponse {
    public static final String LOGGED_IN = "LOGGED_IN";
    public static final String REGISTER = "REGISTER";

    private String status;
    private String accessToken;
    private String message;
    private String orgId;
    private UserBaseModel user;
    private boolean isEmailRequired;
    private boolean isParentLoginAvailable;
    private String countryCode;
    private ArrayList<Country> countries;

    public String getStatus() { return status; }
    public String getAccessToken() { return accessToken; }
    public String getMessage() { return message; }
    public String getOrgId() { return orgId; }
    public UserBaseModel getUser() { return user; }
    public boolean isEmailRequired() { return isEmailRequired; }
    public boolean isParentLoginAvailable() { return isParentLoginAvailable; }
    public String getCountryCode() { return countryCode; }
    public ArrayList<Country> getCountries() { return countries; }
}
