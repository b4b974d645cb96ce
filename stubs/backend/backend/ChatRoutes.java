package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * Chat contacts of an organisation, notification settings and devices per user, and a tutor's
 * enquiries and batches. A tutor acts on their own centre or on a caretaker's (query caretakerTutorId).
 */
final class ChatRoutes {
    private ChatRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        backend.route("GET", "/orgs/{orgId}/contacts", r -> {
            if (!r.param("orgId").equals(text(r.user(), "orgId"))) throw new ApiException(403, "Not a member of this organisation");
            JsonObject answer = new JsonObject();
            answer.add("contacts", filter(store.list("chatContacts"), c -> r.param("orgId").equals(text(c, "orgId"))));
            return answer;
        });
        backend.route("PUT", "/users/{id}/notification-settings", r -> {
            JsonObject all = store.object("chatNotificationSettings");
            String id = String.valueOf(self(r));
            if (!all.has(id)) all.add(id, new JsonObject());
            if (r.body().size() == 0) throw new ApiException(400, "Nothing to update");
            for (String key : r.body().keySet()) {
                if (!List.of("email", "sms", "isGroupStudyEnabled").contains(key)) throw new ApiException(400, "Unknown setting " + key);
                all.getAsJsonObject(id).add(key, r.body().get(key));
            }
            return message("Settings updated");
        });
        // active true registers the device token, false removes it
        backend.route("POST", "/users/{id}/devices", r -> {
            int id = self(r);
            String token = text(r.body(), "deviceToken");
            if (token == null) throw new ApiException(400, "Device token missing");
            JsonArray devices = store.list("chatDevices");
            JsonArray mine = filter(devices, d -> d.get("userId").getAsInt() == id && token.equals(text(d, "deviceToken")));
            if (r.body().get("active").getAsBoolean()) {
                if (mine.isEmpty()) devices.add(r.body());
                r.body().addProperty("userId", id);
                return message("Device registered");
            }
            if (mine.isEmpty()) throw new ApiException(404, "Device not registered");
            devices.remove(mine.get(0));
            return message("Device removed");
        });
        backend.route("GET", "/tutors/{id}/batches", r -> {
            int tutor = tutor(r);
            boolean manageable = "canManageStudents".equals(r.query("type"));
            JsonObject answer = new JsonObject();
            answer.add("data", filter(store.list("chatBatches"), b -> b.get("tutorId").getAsInt() == tutor
                    && (r.query("mode") == null || r.query("mode").equals(text(b, "mode")))
                    && (!manageable || b.get("canManageStudents").getAsBoolean())));
            return answer;
        });
        backend.route("POST", "/tutors/{id}/students", r -> {
            self(r);
            JsonObject body = r.body();
            String mobile = text(body, "mobile");
            if (text(body, "name") == null || mobile == null) throw new ApiException(400, "Name and mobile are required");
            if (body.getAsJsonArray("batchCodeColl").isEmpty()) throw new ApiException(400, "Choose at least one batch");
            for (JsonElement code : body.getAsJsonArray("batchCodeColl")) {
                JsonObject batch = code.isJsonNull() ? null : store.find("chatBatches", "batchCode", code.getAsString());
                if (batch == null) throw new ApiException(400, "Unknown batch " + code);
                JsonArray students = batch.getAsJsonArray("students");
                if (filter(students, s -> mobile.equals(text(s, "mobile"))).isEmpty()) students.add(body);
            }
            return message("Student added");
        });
        String enquiryPath = "/tutors/{id}/enquiries/{enquiryId}";
        backend.route("GET", enquiryPath + "/activities", r -> enquiry(store, r));
        // time is "yyyy-MM-dd HH:mm:ss" in the centre's (here: the machine's) zone, kept as an ISO UTC endTime
        backend.route("POST", enquiryPath + "/activities", r -> {
            JsonObject enquiry = enquiry(store, r);
            if (!Arrays.asList("call", "demo", "counselling", "visit").contains(text(r.body(), "type"))) throw new ApiException(400, "Unknown activity type");
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            JsonObject activity = new JsonObject();
            activity.addProperty("id", store.nextId());
            activity.add("type", r.body().get("type"));
            try {
                activity.addProperty("endTime", iso.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text(r.body(), "time"))));
            } catch (Exception e) {
                throw new ApiException(400, "Invalid time");
            }
            activity.addProperty("status", "pending");
            enquiry.getAsJsonArray("activities").add(activity);
            return message("Activity added");
        });
        backend.route("PUT", enquiryPath + "/activities/{activityId}", r -> {
            JsonArray found = filter(enquiry(store, r).getAsJsonArray("activities"), a -> r.param("activityId").equals(text(a, "id")));
            if (found.isEmpty()) throw new ApiException(404, "Activity not found");
            found.get(0).getAsJsonObject().add("status", status(r, "pending", "completed", "cancelled"));
            return message("Activity updated");
        });
        backend.route("PUT", enquiryPath + "/status", r -> {
            enquiry(store, r).add("status", status(r, "open", "converted", "closed"));
            return message("Status updated");
        });
        backend.route("DELETE", enquiryPath, r -> {
            store.list("chatEnquiries").remove(enquiry(store, r));
            return message("Enquiry deleted");
        });
    }

    private interface Test {
        boolean test(JsonObject o);
    }

    private static JsonArray filter(JsonArray list, Test test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) if (test.test(e.getAsJsonObject())) out.add(e);
        return out;
    }

    private static String text(JsonObject o, String field) {
        return LoginRoutes.text(o, field);
    }

    private static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return answer;
    }

    /** The signed-in user's id, which must be the one in the path. */
    private static int self(Request r) throws ApiException {
        int id = r.user().get("id").getAsInt();
        if (id != r.intParam("id")) throw new ApiException(403, "Not allowed");
        return id;
    }

    private static int tutor(Request r) throws ApiException {
        return r.intQuery("caretakerTutorId", self(r));
    }

    private static JsonObject enquiry(Store store, Request r) throws ApiException {
        JsonObject enquiry = store.find("chatEnquiries", "id", r.param("enquiryId"));
        if (enquiry == null || enquiry.get("tutorId").getAsInt() != tutor(r)) throw new ApiException(404, "Enquiry not found");
        return enquiry;
    }

    private static JsonElement status(Request r, String... allowed) throws ApiException {
        if (!Arrays.asList(allowed).contains(text(r.body(), "status"))) throw new ApiException(400, "Invalid status");
        return r.body().get("status");
    }
}
