/*
 * Serves the sheet routes against the shared Store, and every route needs a signed-in caller (401
 * otherwise), though categories and saveChoice check the deeplink first and can answer 404 before
 * that. OTPs live only in this instance's sessions map, under ids counted up from 7001. issueOtp
 * opens a session or, on resend, reuses the caller's open one for the same contact. verifyOtp
 * needs that session id, the same contact and the four-digit code, and removes the session only on
 * success.
 */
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
 * OTPs verifying a new mobile, email or bank details, premium tutors' numbers and call-back requests.
 */
final class SheetRoutes {
    private final Backend backend;
    private final Store store;
    /** Open OTPs by session id: {userId, contact, otp}. */
    private final Map<Long, JsonObject> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long lastSession = 7000;

    private SheetRoutes(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
    }

    static void register(Backend backend) {
        SheetRoutes r = new SheetRoutes(backend);
        backend.route("GET", "/sheets/categories", r::categories);
        backend.route("POST", "/sheets/categories", r::saveChoice);
        backend.route("POST", "/sheets/otp", r::issueOtp);
        backend.route("POST", "/sheets/otp/verify/{kind}", r::verifyOtp);
        backend.route("GET", "/sheets/premium-tutors", r::premiumTutors);
        backend.route("POST", "/sheets/callback-requests", r::requestCallback);
    }

    private JsonArray choices(String deeplink) throws ApiException {
        JsonObject all = store.object("sheetChoices");
        if (deeplink == null || !all.has(deeplink)) throw new ApiException(404, "Nothing to choose for " + deeplink);
        return all.getAsJsonArray(deeplink);
    }

    /** The user's chosen ids by deeplink. */
    private JsonObject selections(JsonObject user) {
        JsonObject all = store.object("sheetSelections");
        String id = user.get("id").getAsString();
        if (!all.has(id)) all.add(id, new JsonObject());
        return all.getAsJsonObject(id);
    }

    private Object categories(Request q) throws ApiException {
        String deeplink = q.query("deeplink");
        JsonArray offered = choices(deeplink);
        JsonElement chosen = selections(q.user()).get(deeplink);
        JsonArray answer = new JsonArray();
        for (JsonElement e : offered) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("selected", chosen != null && chosen.getAsJsonArray().contains(item.get("id")));
            answer.add(item);
        }
        return answer;
    }

    /** Stores the chosen category (categoryId) or subjects (subCategoryIds): at least one, all offered. */
    private Object saveChoice(Request q) throws ApiException {
        JsonObject user = q.user(), body = q.body();
        String deeplink = text(body, "deeplink");
        JsonArray offered = choices(deeplink), ids = new JsonArray();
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
    private Object issueOtp(Request q) throws ApiException {
        JsonElement userId = q.user().get("id");
        JsonObject body = q.body();
        String contact = text(body, "contact");
        if (contact == null) throw new ApiException(400, "Enter a mobile number or email");
        long id = 0;
        if ("true".equals(text(body, "resend")))
            for (Map.Entry<Long, JsonObject> e : sessions.entrySet())
                if (e.getValue().get("userId").equals(userId) && contact.equals(text(e.getValue(), "contact"))) id = e.getKey();
        if (id == 0) {
            JsonObject session = new JsonObject();
            session.add("userId", userId);
            session.addProperty("contact", contact);
            session.addProperty("otp", String.format("%04d", random.nextInt(10000)));
            sessions.put(id = ++lastSession, session);
        }
        String hash = text(body, "appHash");
        backend.sendSms(contact, (hash == null ? "" : "<#> " + hash + " ") + "Your OTP is " + text(sessions.get(id), "otp"));
        JsonObject answer = message("OTP sent");
        answer.addProperty("sessionId", id);
        return answer;
    }

    /**
     * kind mobile or email: the contact becomes the user's, verified; bank: the body's bank details are
     * stored. 400 for a wrong OTP, 406 for another account's contact.
     */
    private Object verifyOtp(Request q) throws ApiException {
        JsonObject user = q.user(), body = q.body();
        String kind = q.param("kind"), contact = text(body, "contact");
        if (!kind.matches("mobile|email|bank")) throw new ApiException(404, "Nothing to verify for " + kind);
        long id = body.has("sessionId") ? body.get("sessionId").getAsLong() : 0L;
        JsonObject session = sessions.get(id);
        if (session == null || !session.get("userId").equals(user.get("id")) || !text(session, "contact").equals(contact))
            throw new ApiException(400, "OTP session expired, request a new OTP");
        if (!text(session, "otp").equals(text(body, "otp"))) throw new ApiException(400, "Incorrect OTP");
        String field = kind.equals("mobile") ? "mobile" : "email";
        for (JsonElement e : store.list("users"))
            if (e != user && contact.equalsIgnoreCase(String.valueOf(text(e.getAsJsonObject(), field))))
                throw new ApiException(406, contact + " is used by another account");
        sessions.remove(id);
        if (kind.equals("bank")) {
            for (String key : new String[]{"sessionId", "otp", "contact"}) body.remove(key);
            user.add("bankDetails", body);
        } else {
            user.addProperty(field, contact);
            user.addProperty(field + "Verified", true);
        }
        return message("Verified");
    }

    private Object premiumTutors(Request q) throws ApiException {
        String orgId = text(q.user(), "orgId");
        JsonArray tutors = new JsonArray();
        for (JsonElement e : store.list("sheetPremiumTutors"))
            if (String.valueOf(orgId).equals(text(e.getAsJsonObject(), "orgId"))) tutors.add(e);
        JsonObject answer = new JsonObject();
        answer.add("tutorsList", tutors);
        return answer;
    }

    private Object requestCallback(Request q) throws ApiException {
        JsonObject user = q.user();
        String mobile = text(q.body(), "mobile");
        if (mobile == null) throw new ApiException(400, "Choose a number to call");
        JsonObject call = new JsonObject();
        call.addProperty("id", store.nextId());
        call.add("userId", user.get("id"));
        call.addProperty("mobile", mobile);
        store.list("sheetCallbackRequests").add(call);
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
