/*
 * Holds a tutor's login details: its id, premium plan fields and counts, with setters only for the
 * id and the premium fields.
 */
package co.valmera.app.data.model.login_signup_otp;

public class TutorLoginDetails extends UserLoginDetails {
    private int tutorId;
    private int premiumType;
    private long premiumExpiry;
    private int premiumStatus;
    /**
     * parseUserDetails fills these through Gson field reflection, since they have no setters.
     */
    private int isRenewed;
    private int verificationStatus;
    private int courseCount;

    public void setTutorId(int tutorId) { this.tutorId = tutorId; }
    public void setPremiumType(int premiumType) { this.premiumType = premiumType; }
    public void setPremiumExpiry(long premiumExpiry) { this.premiumExpiry = premiumExpiry; }
    public void setPremiumStatus(int premiumStatus) { this.premiumStatus = premiumStatus; }
}
