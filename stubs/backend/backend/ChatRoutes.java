package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/**
 * Chat contacts of an organisation, notification settings and devices per user, and a tutor's
 * enquiries (activities, status, deletion), batches and the students added to them. A tutor acts
 * on their own centre, or on a caretaker tutor's (query caretakerTutorId).
 */
final class ChatRoutes {
    private static final List<String> FOLLOWUPS = List.of("call", "demo", "counselling", "visit");
    private static final List<String> ACTIVITY_STATUSES = List.of("pending", "completed", "cancelled");
    private static final List<String> ENQUIRY_STATUSES = List.of("open", "converted", "closed");

    private final Store store;

    private ChatRoutes(Store store) {
        this.store = store;
    }

    static void register(Backend backend) {
        ChatRoutes routes = new ChatRoutes(backend.store);
        backend.route("GET", "/orgs/{orgId}/contacts", routes::contacts);
        backend.route("PUT", "/users/{id}/notification-settings", routes::updateSettings);
        backend.route("POST", "/users/{id}/devices", routes::updateDevice);
        backend.route("GET", "/tutors/{id}/batches", routes::batches);
        backend.route("POST", "/tutors/{id}/students", routes::addStudent);
        backend.route("GET", "/tutors/{id}/enquiries/{enquiryId}/activities", routes::enquiry);
        backend.route("POST", "/tutors/{id}/enquiries/{enquiryId}/activities", routes::addActivity);
        backend.route("PUT", "/tutors/{id}/enquiries/{enquiryId}/activities/{activityId}", routes::updateActivity);
        backend.route("PUT", "/tutors/{id}/enquiries/{enquiryId}/status", routes::updateEnquiryStatus);
        backend.route("DELETE", "/tutors/{id}/enquiries/{enquiryId}", routes::deleteEnquiry);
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

    /** The tutor whose centre is acted on: the caretaker, or the user. */
    private static int tutor(Request r) throws ApiException {
        return r.intQuery("caretakerTutorId", self(r));
    }

    private Object contacts(Request r) throws ApiException {
        String org = r.param("orgId");
        if (!org.equals(LoginRoutes.text(r.user(), "orgId"))) throw new ApiException(403, "Not a member of this organisation");
        JsonArray contacts = new JsonArray();
        for (JsonElement e : store.list("chatContacts"))
            if (org.equals(e.getAsJsonObject().get("orgId").getAsString())) contacts.add(e);
        JsonObject answer = new JsonObject();
        answer.add("contacts", contacts);
        return answer;
    }

    private Object updateSettings(Request r) throws ApiException {
        String id = String.valueOf(self(r));
        JsonObject all = store.object("chatNotificationSettings");
        if (!all.has(id)) all.add(id, new JsonObject());
        JsonObject settings = all.getAsJsonObject(id);
        int changed = 0;
        for (String key : List.of("email", "sms", "isGroupStudyEnabled")) {
            if (!r.body().has(key)) continue;
            int value = r.body().get(key).getAsInt();
            if (value != 0 && value != 1) throw new ApiException(400, "Invalid value for " + key);
            settings.addProperty(key, value);
            changed++;
        }
        if (changed == 0) throw new ApiException(400, "Nothing to update");
        return message("Settings updated");
    }

    /** Registers the device token (active true) or removes it. */
    private Object updateDevice(Request r) throws ApiException {
        int id = self(r);
        String token = LoginRoutes.text(r.body(), "deviceToken");
        if (token == null) throw new ApiException(400, "Device token missing");
        JsonObject device = null;
        for (JsonElement e : store.list("chatDevices")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("userId").getAsInt() == id && token.equals(d.get("deviceToken").getAsString())) device = d;
        }
        if (r.body().has("active") && r.body().get("active").getAsBoolean()) {
            if (device == null) {
                device = new JsonObject();
                device.addProperty("userId", id);
                device.addProperty("deviceToken", token);
                store.list("chatDevices").add(device);
            }
            return message("Device registered");
        }
        if (device == null) throw new ApiException(404, "Device not registered");
        store.list("chatDevices").remove(device);
        return message("Device removed");
    }

    /** The centre's batches: of a mode, and only those whose students it manages for type canManageStudents. */
    private Object batches(Request r) throws ApiException {
        int tutor = tutor(r);
        String mode = r.query("mode");
        boolean manageable = "canManageStudents".equals(r.query("type"));
        JsonArray data = new JsonArray();
        for (JsonElement e : store.list("chatBatches")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("tutorId").getAsInt() == tutor && (mode == null || mode.equals(b.get("mode").getAsString()))
                    && (!manageable || b.get("canManageStudents").getAsBoolean())) data.add(b);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private Object addStudent(Request r) throws ApiException {
        self(r);
        JsonObject body = r.body();
        String name = LoginRoutes.text(body, "name");
        String mobile = LoginRoutes.text(body, "mobile");
        if (name == null || mobile == null) throw new ApiException(400, "Name and mobile are required");
        JsonArray codes = body.has("batchCodeColl") ? body.getAsJsonArray("batchCodeColl") : new JsonArray();
        if (codes.isEmpty()) throw new ApiException(400, "Choose at least one batch");
        for (JsonElement code : codes) {
            JsonObject batch = code.isJsonNull() ? null : store.find("chatBatches", "batchCode", code.getAsString());
            if (batch == null) throw new ApiException(400, "Unknown batch " + code);
            JsonArray students = batch.getAsJsonArray("students");
            if (!contains(students, mobile)) {
                JsonObject student = new JsonObject();
                student.addProperty("name", name);
                student.addProperty("mobile", mobile);
                student.add("enquiryId", body.get("enquiryId"));
                students.add(student);
            }
        }
        return message("Student added");
    }

    private static boolean contains(JsonArray students, String mobile) {
        for (JsonElement s : students) if (mobile.equals(s.getAsJsonObject().get("mobile").getAsString())) return true;
        return false;
    }

    /** The enquiry of the acting centre, with its activities. */
    private JsonObject enquiry(Request r) throws ApiException {
        int tutor = tutor(r);
        JsonObject enquiry = store.find("chatEnquiries", "id", r.param("enquiryId"));
        if (enquiry == null || enquiry.get("tutorId").getAsInt() != tutor) throw new ApiException(404, "Enquiry not found");
        return enquiry;
    }

    /** Adds an activity; its time ("yyyy-MM-dd HH:mm:ss", the centre's local time) is kept as ISO UTC endTime. */
    private Object addActivity(Request r) throws ApiException {
        JsonObject enquiry = enquiry(r);
        String type = LoginRoutes.text(r.body(), "type");
        String time = LoginRoutes.text(r.body(), "time");
        if (!FOLLOWUPS.contains(type)) throw new ApiException(400, "Unknown activity type");
        if (time == null) throw new ApiException(400, "Time is required");
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject activity = new JsonObject();
        activity.addProperty("id", store.nextId());
        activity.addProperty("type", type);
        try {
            activity.addProperty("endTime", iso.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time)));
        } catch (ParseException e) {
            throw new ApiException(400, "Invalid time");
        }
        activity.addProperty("status", "pending");
        enquiry.getAsJsonArray("activities").add(activity);
        return message("Activity added");
    }

    private Object updateActivity(Request r) throws ApiException {
        JsonObject enquiry = enquiry(r);
        String status = LoginRoutes.text(r.body(), "status");
        if (!ACTIVITY_STATUSES.contains(status)) throw new ApiException(400, "Invalid status");
        for (JsonElement e : enquiry.getAsJsonArray("activities")) {
            if (e.getAsJsonObject().get("id").getAsInt() == r.intParam("activityId")) {
                e.getAsJsonObject().addProperty("status", status);
                return message("Activity updated");
            }
        }
        throw new ApiException(404, "Activity not found");
    }

    private Object updateEnquiryStatus(Request r) throws ApiException {
        JsonObject enquiry = enquiry(r);
        String status = LoginRoutes.text(r.body(), "status");
        if (!ENQUIRY_STATUSES.contains(status)) throw new ApiException(400, "Invalid status");
        enquiry.addProperty("status", status);
        return message("Status updated");
    }

    private Object deleteEnquiry(Request r) throws ApiException {
        store.list("chatEnquiries").remove(enquiry(r));
        return message("Enquiry deleted");
    }
}
