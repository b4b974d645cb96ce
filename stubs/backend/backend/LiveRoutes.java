package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Live sessions, standing in for the live media service too: a session's room (participants with their metadata
 * and hand-raise status, the room's metadata with the blocked list, the people count), block / unblock by the host,
 * hand-raise updates by a participant, and the trial course offered in the session.
 */
final class LiveRoutes {
    private LiveRoutes() {
    }

    static void register(Backend backend) {
        Store store = backend.store;
        backend.route("GET", "/live/sessions/{id}", request -> {
            request.user();
            JsonObject session = session(store, request);
            JsonObject room = new JsonObject();
            room.add("participants", session.get("participants"));
            room.add("metaData", session.get("metaData"));
            // everyone in the room: the participants and the host
            room.addProperty("peopleCount", session.getAsJsonArray("participants").size() + 1);
            return room;
        });
        backend.route("POST", "/live/sessions/{id}/block", request -> {
            JsonObject session = session(store, request);
            if (request.user().get("id").getAsInt() != session.get("hostId").getAsInt()) {
                throw new ApiException(403, "Only the host can block participants");
            }
            JsonObject metaData = session.getAsJsonObject("metaData");
            JsonArray blocked = metaData.getAsJsonArray("blocked");
            JsonPrimitive connection = new JsonPrimitive(request.body().get("connectionID").getAsString());
            blocked.remove(connection);
            if ("BLOCK".equals(request.body().get("status").getAsString())) blocked.add(connection);
            return metaData;
        });
        backend.route("POST", "/live/sessions/{id}/handraise", request -> {
            int userId = request.user().get("id").getAsInt();
            for (JsonElement e : session(store, request).getAsJsonArray("participants")) {
                JsonObject participant = e.getAsJsonObject();
                if (participant.get("userId").getAsInt() != userId) continue;
                participant.getAsJsonObject("studentMetaData").add("handraiseStatus", request.body().get("status"));
                return participant;
            }
            throw new ApiException(403, "You are not in this session");
        });
        backend.route("GET", "/live/sessions/{id}/course", request -> {
            request.user();
            JsonObject session = session(store, request);
            JsonObject data = new JsonObject();
            data.add("course", session.get("course"));
            data.add("isLive", session.get("isLive"));
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            return answer;
        });
    }

    private static JsonObject session(Store store, Request request) throws ApiException {
        JsonObject session = store.find("liveSessions", "id", request.param("id"));
        if (session == null) throw new ApiException(404, "No such session");
        return session;
    }
}
