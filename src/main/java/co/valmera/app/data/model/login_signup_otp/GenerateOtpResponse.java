package co.valmera.app.data.model.login_signup_otp;

/** The backend's answer to an OTP request: the session the OTP belongs to. */
public class GenerateOtpResponse {
    private long sessionId;
    private String message;

    public long getSessionId() { return sessionId; }
    public String getMessage() { return message; }
}
