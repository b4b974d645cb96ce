package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import static backend.LoginRoutes.text;

/**
 * The sheets: categories and subjects to choose (with the user's earlier choice), payment methods,
 * OTPs that verify a new mobile number, email or bank details, premium tutors' numbers and call-back requests.
 */
final class SheetRoutes {
    private static final class OtpSession {
        final int userId;
        final String contact;
        final String otp;

        OtpSession(int userId, String contact, String otp) {
            this.userId = userId;
            this.contact = contact;
            this.otp = otp;
        }
    }

    private final Backend backend;
    private final Map<Long, OtpSession> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long lastSession = 7000;

    private SheetRoutes(Backend backend) {
        this.backend = backend;
    }

    static void register(Backend backend) {
        SheetRoutes routes = new SheetRoutes(backend);
        backend.route("GET", "/sheets/categories", routes::categories);
        backend.route("POST", "/sheets/categories", routes::saveChoice);
        backend.route("GET", "/sheets/payment-methods", request -> {
            request.user();
            return backend.store.list("sheetPaymentMethods");
        });
        backend.route("POST", "/sheets/otp", request -> routes.issueOtp(request, false));
        backend.route("POST", "/sheets/otp/resend", request -> routes.issueOtp(request, true));
        backend.route("POST", "/sheets/otp/verify/{kind}", routes::verifyOtp);
        backend.route("GET", "/sheets/premium-tutors", routes::premiumTutors);
        backend.route("POST", "/sheets/callback-requests", routes::requestCallback);
    }

    private JsonArray choices(String deeplink) throws ApiException {
        JsonObject all = backend.store.object("sheetChoices");
        if (deeplink == null || !all.has(deeplink)) throw new ApiException(404, "Nothing to choose for " + deeplink);
        return all.getAsJsonArray(deeplink);
    }

    /** The user's chosen ids by deeplink. */
    private JsonObject selections(JsonObject user) {
        JsonObject all = backend.store.object("sheetSelections");
        String id = user.get("id").getAsString();
        if (!all.has(id)) all.add(id, new JsonObject());
        return all.getAsJsonObject(id);
    }

    private Object categories(Request request) throws ApiException {
        String deeplink = request.query("deeplink");
        JsonArray offered = choices(deeplink);
        JsonObject chosen = selections(request.user());
        JsonArray answer = new JsonArray();
        for (JsonElement e : offered) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("selected", chosen.has(deeplink) && chosen.getAsJsonArray(deeplink).contains(item.get("id")));
            answer.add(item);
        }
        return answer;
    }

    /** Stores the chosen category (categoryId) or subjects (subCategoryIds); at least one, all offered. */
    private Object saveChoice(Request request) throws ApiException {
        JsonObject user = request.user();
        JsonObject body = request.body();
        String deeplink = text(body, "deeplink");
        JsonArray offered = choices(deeplink);
        JsonArray ids = new JsonArray();
        if (text(body, "categoryId") != null) ids.add(body.get("categoryId"));
        else if (body.has("subCategoryIds")) ids = body.getAsJsonArray("subCategoryIds");
        if (ids.isEmpty()) throw new ApiException(400, "Choose at least one");
        for (JsonElement id : ids) {
            boolean known = false;
            for (JsonElement e : offered) known |= e.getAsJsonObject().get("id").equals(id);
            if (!known) throw new ApiException(400, "Unknown choice " + id);
        }
        selections(user).add(deeplink, ids);
        return message("Your choice is saved");
    }

    /** A new OTP for the contact; a resend sends the user's open one for that contact again. */
    private Object issueOtp(Request request, boolean resend) throws ApiException {
        int userId = request.user().get("id").getAsInt();
        JsonObject body = request.body();
        String contact = text(body, "contact");
        if (contact == null) throw new ApiException(400, "Enter a mobile number or email");
        long id = 0;
        if (resend) for (Map.Entry<Long, OtpSession> e : sessions.entrySet())
            if (e.getValue().userId == userId && e.getValue().contact.equals(contact)) id = e.getKey();
        if (id == 0) {
            id = ++lastSession;
            sessions.put(id, new OtpSession(userId, contact, String.format("%04d", random.nextInt(10000))));
        }
        String hash = text(body, "appHash");
        backend.sendSms(contact, (hash == null ? "" : "<#> " + hash + " ") + "Your OTP is " + sessions.get(id).otp);
        JsonObject answer = message("OTP sent");
        answer.addProperty("sessionId", id);
        return answer;
    }

    /**
     * kind mobile or email: the contact becomes the user's, verified; bank: the bank details in the body
     * are stored. 400 for a wrong OTP, 406 for a contact that is another account's.
     */
    private Object verifyOtp(Request request) throws ApiException {
        JsonObject user = request.user();
        String kind = request.param("kind");
        if (!kind.matches("mobile|email|bank")) throw new ApiException(404, "Nothing to verify for " + kind);
        JsonObject body = request.body();
        String contact = text(body, "contact");
        long id = body.has("sessionId") ? body.get("sessionId").getAsLong() : 0L;
        OtpSession session = sessions.get(id);
        if (session == null || session.userId != user.get("id").getAsInt() || !session.contact.equals(contact))
            throw new ApiException(400, "OTP session expired, request a new OTP");
        if (!session.otp.equals(text(body, "otp"))) throw new ApiException(400, "Incorrect OTP");
        String field = kind.equals("mobile") ? "mobile" : "email";
        for (JsonElement e : backend.store.list("users"))
            if (e != user && contact.equalsIgnoreCase(String.valueOf(text(e.getAsJsonObject(), field))))
                throw new ApiException(406, contact + " is used by another account");
        sessions.remove(id);
        if (kind.equals("bank")) {
            JsonObject bank = body.deepCopy();
            bank.remove("sessionId");
            bank.remove("otp");
            bank.remove("contact");
            user.add("bankDetails", bank);
            return message("Bank details verified");
        }
        user.addProperty(field, contact);
        user.addProperty(field + "Verified", true);
        return message("Verified");
    }

    private Object premiumTutors(Request request) throws ApiException {
        String orgId = text(request.user(), "orgId");
        JsonArray tutors = new JsonArray();
        for (JsonElement e : backend.store.list("sheetPremiumTutors"))
            if (String.valueOf(orgId).equals(text(e.getAsJsonObject(), "orgId"))) tutors.add(e);
        JsonObject answer = new JsonObject();
        answer.add("tutorsList", tutors);
        return answer;
    }

    private Object requestCallback(Request request) throws ApiException {
        JsonObject user = request.user();
        String mobile = text(request.body(), "mobile");
        if (mobile == null) throw new ApiException(400, "Choose a number to call");
        JsonObject call = new JsonObject();
        call.addProperty("id", backend.store.nextId());
        call.add("userId", user.get("id"));
        call.addProperty("mobile", mobile);
        call.addProperty("status", "REQUESTED");
        backend.store.list("sheetCallbackRequests").add(call);
        JsonObject answer = new JsonObject();
        answer.addProperty("headingText", "We have your request");
        answer.addProperty("subHeadingText", "Our expert will call you on +91 " + mobile + " within 30 minutes.");
        return answer;
    }

    private static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return answer;
    }
}
