/*
 * Parses the backend's user JSON into the subclass that matches user.type, and reads organisation
 * and notification values from parsed details. parseUserDetails picks the class from the type
 * string, then lets Gson fill every field from the whole object, including the fields of this base
 * class.
 */
package co.valmera.app.data.model.login_signup_otp;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.utils.AppConstants;

/** The signed-in user's details as the backend sends them; their kind follows user.type. */
public class UserLoginDetails {
    private UserBaseModel user;
    private OrganizationDetails organizationDetails;
    private int notificationCount;

    public UserBaseModel getUser() { return user; }
    public void setUser(UserBaseModel user) { this.user = user; }
    public void setOrganizationDetails(OrganizationDetails details) { this.organizationDetails = details; }

    /** The details as a Tutor/Student/Parent/GuestLoginDetails, or null when params hold no known user. */
    public static UserLoginDetails parseUserDetails(JsonObject params) {
        try {
            // A missing user or type, or a user that is not an object, throws a RuntimeException
            // that is caught below, so the method returns null.
            String type = params.getAsJsonObject("user").get("type").getAsString();
            // For example, a type equal to the STUDENT value yields StudentLoginDetails; an
            // unknown type yields null without any parsing.
            Class<? extends UserLoginDetails> kind =
                    AppConstants.UserType.TUTOR.getValue().equals(type) ? TutorLoginDetails.class
                    : AppConstants.UserType.STUDENT.getValue().equals(type) ? StudentLoginDetails.class
                    : AppConstants.UserType.PARENT.getValue().equals(type) ? ParentLoginDetails.class
                    : AppConstants.UserType.GUEST.getValue().equals(type) ? GuestLoginDetails.class : null;
            return kind == null ? null : new Gson().fromJson(params, kind);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Throws NullPointerException when details is null.
     */
    public static boolean parseIsVoiceNotesEnabled(OrganizationDetails details) { return details.isVoiceNotesEnabled(); }

    public static boolean parseIsNotificationEnabled(OrganizationDetails details) { return details.isNotificationEnabled(); }

    /**
     * Reads the private field directly; when it is absent from the JSON it stays 0.
     */
    public static int parseNotificationCount(UserLoginDetails details) { return details.notificationCount; }
}
