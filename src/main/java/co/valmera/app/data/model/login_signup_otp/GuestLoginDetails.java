/*
 * Holds a guest's login details, adding only the guest id.
 */
package co.valmera.app.data.model.login_signup_otp;

public class GuestLoginDetails extends UserLoginDetails {
    private final int guestId;

    public GuestLoginDetails(int guestId) { this.guestId = guestId; }
}
