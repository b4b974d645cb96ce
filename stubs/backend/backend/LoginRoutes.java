package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/** OTP login and Truecaller login: issue an OTP (sent by SMS), verify it, sign the user in. */
final class LoginRoutes {
    private static final class OtpSession {
        final String contact;
        final String otp;

        OtpSession(String contact, String otp) {
            this.contact = contact;
            this.otp = otp;
        }
    }

    private final Backend backend;
    private final Map<Long, OtpSession> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long lastSession = 5000;

    private LoginRoutes(Backend backend) {
        this.backend = backend;
    }

    static void register(Backend backend) {
        LoginRoutes routes = new LoginRoutes(backend);
        backend.route("POST", "/auth/otp", routes::generateOtp);
        backend.route("POST", "/auth/otp/verify", routes::verifyOtp);
        backend.route("POST", "/auth/truecaller", routes::verifyTruecaller);
    }

    private Object generateOtp(Request request) throws ApiException {
        String contact = text(request.body(), "contact");
        if (contact == null) throw new ApiException(400, "Enter your mobile number or email");
        String otp = String.format("%04d", random.nextInt(10000));
        long sessionId = ++lastSession;
        sessions.put(sessionId, new OtpSession(contact, otp));
        backend.sendSms(contact, "Your OTP is " + otp);
        JsonObject answer = new JsonObject();
        answer.addProperty("sessionId", sessionId);
        answer.addProperty("message", "OTP sent");
        return answer;
    }

    private Object verifyOtp(Request request) throws ApiException {
        JsonObject body = request.body();
        OtpSession session = sessions.get(body.has("sessionId") ? body.get("sessionId").getAsLong() : 0L);
        if (session == null || !session.contact.equals(text(body, "contact")))
            throw new ApiException(400, "OTP session expired, request a new OTP");
        if (!session.otp.equals(text(body, "otp"))) throw new ApiException(400, "Incorrect OTP");
        sessions.values().remove(session);
        return signIn(session.contact);
    }

    /** A Truecaller profile is accepted when its signed payload names its number; a verification needs its token. */
    private Object verifyTruecaller(Request request) throws ApiException {
        JsonObject body = request.body();
        String number;
        if (body.has("profile")) {
            JsonObject profile = body.getAsJsonObject("profile");
            number = text(profile, "phoneNumber");
            String payload = text(profile, "payload");
            // This stub accepts any non-empty signature and only checks that the payload text
            // contains the number, unlike Truecaller's server-side profile check, which verifies
            // the signature over the payload with Truecaller's public key.
            if (number == null || payload == null || text(profile, "signature") == null || !payload.contains(number))
                throw new ApiException(400, "Truecaller profile could not be verified");
        } else if (body.has("verification")) {
            JsonObject verification = body.getAsJsonObject("verification");
            number = text(verification, "phoneNumber");
            // Any non-empty accessToken is accepted here, whereas Truecaller's verification flow
            // has the server confirm the token with Truecaller before trusting the number.
            if (number == null || text(verification, "accessToken") == null)
                throw new ApiException(400, "Truecaller verification failed");
        } else {
            throw new ApiException(400, "Truecaller profile missing");
        }
        return signIn(number);
    }

    private JsonObject signIn(String contact) {
        JsonObject user = null;
        for (var e : backend.store.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (contact.equals(text(u, "mobile")) || contact.equalsIgnoreCase(String.valueOf(text(u, "email")))) user = u;
        }
        JsonObject answer = new JsonObject();
        if (user == null) {
            answer.addProperty("status", "REGISTER");
            answer.addProperty("countryCode", "+91");
            answer.add("countries", backend.store.list("countries"));
            answer.addProperty("isEmailRequired", !contact.contains("@"));
            answer.addProperty("isParentLoginAvailable", true);
        } else if (text(user, "blockedMessage") != null) {
            answer.addProperty("status", "MESSAGE");
            answer.addProperty("message", text(user, "blockedMessage"));
        } else {
            answer.addProperty("status", "LOGGED_IN");
            answer.addProperty("accessToken", backend.store.issueToken(user.get("id").getAsInt()));
            answer.addProperty("orgId", text(user, "orgId"));
            answer.add("user", user);
        }
        return answer;
    }

    static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() && !o.get(field).getAsString().isBlank() ? o.get(field).getAsString() : null;
    }
}
