package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.LoginRoutes.text;

/**
 * The tutor home: the user's details and organisation, the home's tabs and data, checkout (coupons,
 * orders that stay unpaid), action deeplinks, the store's GRAPH query and the background syncs.
 */
final class HomeRoutes {
    private static final Pattern STORE_TAB = Pattern.compile("storeTab\\(code:\\s*\"(\\w+)\"\\)");
    private final Store store;

    private HomeRoutes(Store store) {
        this.store = store;
    }

    static void register(Backend backend) {
        HomeRoutes r = new HomeRoutes(backend.store);
        backend.route("GET", "/user/details", r::userDetails);
        backend.route("GET", "/org/details", q -> wrap("data", wrap("organizationDetails", r.org(q.user()))));
        backend.route("GET", "/home/bottom-tabs", r::bottomTabs);
        backend.route("GET", "/app/force-update", r::forceUpdate);
        backend.route("GET", "/roadblocks", r::roadblocks);
        backend.route("GET", "/feedback", r::feedback);
        backend.route("GET", "/surveys/active", r::surveys);
        backend.route("GET", "/home/base", q -> message("Welcome back, " + text(q.user(), "name")));
        backend.route("GET", "/home/promo-cards", q -> wrap("data", r.forType("homePromoCards", q.user())));
        backend.route("GET", "/checkout/gateways", r::gateways);
        backend.route("POST", "/checkout/coupon", r::applyCoupon);
        backend.route("POST", "/cart/orders/{orderId}", r::createOrder);
        backend.route("PUT", "/cart/conversation/{conversationId}", r::updateCart);
        for (String method : new String[]{"POST", "PUT", "DELETE"})
            backend.route(method, "/actions/subscriptions/{topic}", q -> r.subscription(q, method));
        backend.route("GET", "/actions/subscriptions", r::subscriptions);
        backend.route("POST", "/store/graph", r::storeGraph);
        backend.route("POST", "/forms/{courseId}/submit", r::submitForm);
        backend.route("GET", "/trial-class/{sessionId}/deeplink", r::trialClass);
        backend.route("GET", "/batches/{batchId}", r::batch);
        backend.route("GET", "/chat/conversation-id", r::conversationId);
        backend.route("POST", "/analytics/session-token", r::sessionToken);
        backend.route("GET", "/user/web-engage", r::webEngage);
        backend.route("POST", "/subscriber/update", r::subscriberUpdate);
        backend.route("GET", "/offline/items", r::offlineItems);
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.add(key, value);
        return answer;
    }

    private static JsonObject message(String text) {
        return wrap("message", new JsonPrimitive(text));
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    /** The entries of a seed list meant for the user's type. */
    private JsonArray forType(String key, JsonObject user) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : store.list(key))
            if (e.getAsJsonObject().getAsJsonArray("userTypes").contains(user.get("type"))) answer.add(e);
        return answer;
    }

    /** The user's entry in a map by user id, created empty. */
    private JsonObject userEntry(String key, JsonObject user) {
        JsonObject all = store.object(key);
        if (!all.has(id(user))) all.add(id(user), new JsonObject());
        return all.getAsJsonObject(id(user));
    }

    private JsonObject org(JsonObject user) {
        return store.find("homeOrgs", "code", text(user, "orgId"));
    }

    private JsonObject course(String id) throws ApiException {
        JsonObject course = store.find("homeCourses", "id", id);
        if (course == null) throw new ApiException(404, "No course " + id);
        return course;
    }

    private Object userDetails(Request request) throws ApiException {
        JsonObject answer = userEntry("homeUserDetails", request.user()).deepCopy();
        answer.add("user", request.user());
        return answer;
    }

    /** Every seed list named bottomTabs*, in key order. */
    private Object bottomTabs(Request request) throws ApiException {
        JsonArray tabs = new JsonArray();
        store.data.keySet().stream().filter(k -> k.startsWith("bottomTabs")).sorted()
                .forEach(k -> tabs.addAll(store.data.getAsJsonArray(k)));
        JsonObject data = wrap("tabs", tabs);
        data.add("isReviewer", userEntry("homeUserDetails", request.user()).get("isReviewer"));
        return wrap("data", data);
    }

    private Object forceUpdate(Request request) throws ApiException {
        JsonObject release = store.find("homeAppReleases", "orgCode", request.query("orgCode"));
        String version = request.query("versionName");
        if (release == null || version == null) throw new ApiException(404, "No release for this app");
        JsonObject update = new JsonObject();
        update.addProperty("isUpdateAvailable", compare(version, text(release, "latestVersion")) < 0);
        update.addProperty("isForceUpdate", compare(version, text(release, "minSupportedVersion")) < 0);
        update.add("message", release.get("message"));
        return wrap("forceUpdate", update);
    }

    /** Compares dotted versions part by part, as numbers. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /** The user's own roadblocks in their organisation, for their region (none set = any). */
    private Object roadblocks(Request request) throws ApiException {
        JsonObject user = request.user();
        int orgId = request.intQuery("orgId", 0);
        if (request.intQuery("userId", 0) != user.get("id").getAsInt() || org(user) == null || org(user).get("id").getAsInt() != orgId)
            throw new ApiException(403, "Not your roadblocks");
        JsonArray answer = new JsonArray();
        for (JsonElement e : forType("homeRoadblocks", user)) {
            JsonElement region = e.getAsJsonObject().get("international");
            if (e.getAsJsonObject().get("orgId").getAsInt() == orgId
                    && (region == null || region.getAsString().equals(request.query("isInternational")))) answer.add(e);
        }
        return wrap("data", answer);
    }

    private Object feedback(Request request) throws ApiException {
        request.user();
        boolean onAppStart = "1".equals(request.query("onAppStart"));
        for (JsonElement form : store.list("homeFeedbackForms"))
            if (form.getAsJsonObject().get("onAppStart").getAsBoolean() == onAppStart) return wrap("customerFeedbackModel", form);
        return new JsonObject();
    }

    private Object surveys(Request request) throws ApiException {
        long now = System.currentTimeMillis();
        JsonArray open = new JsonArray();
        for (JsonElement e : forType("homeSurveys", request.user()))
            if (e.getAsJsonObject().get("activeFrom").getAsLong() <= now && now < e.getAsJsonObject().get("activeTill").getAsLong()) open.add(e);
        return wrap("data", wrap("surveys", open));
    }

    private Object gateways(Request request) throws ApiException {
        request.user();
        JsonArray gateways = new JsonArray();
        for (JsonElement e : store.list("homeGateways"))
            if (request.query("type") == null || e.getAsJsonObject().getAsJsonArray("types").contains(new JsonPrimitive(request.query("type"))))
                gateways.add(e);
        return wrap("data", wrap("gateways", gateways));
    }

    /** A coupon takes its percentage off the courses it covers; it must cover one of them. */
    private Object applyCoupon(Request request) throws ApiException {
        JsonObject body = request.body();
        JsonObject coupon = store.find("homeCoupons", "code", text(body, "couponCode"));
        if (coupon == null) throw new ApiException(404, "Invalid coupon code");
        int total = 0, discount = 0;
        JsonArray courseIds = new JsonArray();
        for (JsonElement id : body.getAsJsonArray("courseList")) {
            JsonObject course = course(id.getAsString());
            int price = course.get("price").getAsInt();
            total += price;
            if (coupon.getAsJsonArray("courseIds").contains(course.get("id"))) discount += price * coupon.get("percent").getAsInt() / 100;
            courseIds.add(course.get("id"));
        }
        if (discount == 0) throw new ApiException(400, "This coupon does not apply to these courses");
        JsonObject redemption = wrap("courseIds", courseIds);
        redemption.addProperty("redemptionId", "R" + store.nextId());
        redemption.addProperty("discount", discount);
        redemption.addProperty("amount", total - discount);
        redemption.add("userId", request.user().get("id"));
        store.list("homeRedemptions").add(redemption);
        return redemption;
    }

    /** Prices the cart (less its coupon) and keeps the payload as an unpaid order. */
    private Object createOrder(Request request) throws ApiException {
        JsonObject user = request.user();
        JsonObject order = request.body().deepCopy();
        String orderId = request.param("orderId");
        JsonArray courseIds = order.getAsJsonArray("courseList");
        if (store.find("homeCartOrders", "orderId", orderId) != null) throw new ApiException(409, "Order " + orderId + " exists");
        if (courseIds == null || courseIds.isEmpty()) throw new ApiException(400, "The cart is empty");
        int amount = 0;
        for (JsonElement id : courseIds) amount += course(id.getAsString()).get("price").getAsInt();
        if (text(order, "redemptionId") != null) {
            JsonObject redemption = store.find("homeRedemptions", "redemptionId", text(order, "redemptionId"));
            if (redemption == null || !redemption.get("userId").equals(user.get("id")) || !redemption.get("courseIds").equals(courseIds))
                throw new ApiException(400, "The coupon was not applied to this cart");
            amount -= redemption.get("discount").getAsInt();
        }
        order.addProperty("orderId", orderId);
        order.add("userId", user.get("id"));
        order.addProperty("amount", amount);
        order.addProperty("status", "UNPAID");
        store.list("homeCartOrders").add(order);
        return wrap("data", order);
    }

    /** Shares the user's cart in their support conversation. */
    private Object updateCart(Request request) throws ApiException {
        JsonObject user = request.user();
        JsonObject conversation = store.find("homeConversations", "conversationId", request.param("conversationId"));
        if (conversation == null || !conversation.get("userId").equals(user.get("id"))) throw new ApiException(404, "No such conversation");
        userEntry("homeCarts", user).add("conversationId", conversation.get("conversationId"));
        return message("Cart shared in your support chat");
    }

    /** Action deeplinks: POST subscribes the user to a topic's updates, PUT pauses or resumes, DELETE ends. */
    private Object subscription(Request request, String method) throws ApiException {
        JsonObject topics = userEntry("homeSubscriptions", request.user());
        String topic = request.param("topic");
        if (method.equals("POST") == topics.has(topic))
            throw new ApiException(method.equals("POST") ? 409 : 404, (topics.has(topic) ? "Already" : "Not") + " subscribed to " + topic);
        if (method.equals("DELETE")) {
            topics.remove(topic);
            return message("Unsubscribed from " + topic);
        }
        boolean paused = method.equals("PUT") && !topics.get(topic).getAsBoolean();
        topics.addProperty(topic, paused);
        return message((method.equals("POST") ? "Subscribed to " : paused ? "Paused " : "Resumed ") + topic);
    }

    private Object subscriptions(Request request) throws ApiException {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : userEntry("homeSubscriptions", request.user()).entrySet())
            names.add(e.getKey() + (e.getValue().getAsBoolean() ? " (paused)" : ""));
        return message(names.isEmpty() ? "No subscriptions" : "Subscribed to " + String.join(", ", names));
    }

    /** The store's GRAPH query storeTab(code: "..."), signed by the token in its variables. */
    private Object storeGraph(Request request) throws ApiException {
        JsonObject variables = request.body().getAsJsonObject("variables");
        if (variables == null || store.userForToken(text(variables, "token")) == null) throw new ApiException(401, "Please log in again");
        Matcher m = STORE_TAB.matcher(String.valueOf(text(request.body(), "query")));
        if (!m.find()) throw new ApiException(400, "Unsupported query");
        return wrap("data", store.find("homeStoreTabs", "code", m.group(1)));
    }

    private Object submitForm(Request request) throws ApiException {
        JsonObject course = course(request.param("courseId"));
        JsonObject form = wrap("courseId", course.get("id"));
        form.add("userId", request.user().get("id"));
        form.addProperty("selectedCourseId", request.query("selectedCourseId"));
        store.list("homeFormSubmissions").add(form);
        return message("Request received for " + text(course, "title"));
    }

    /** The trial class's deeplink; the user joins its attendees. */
    private Object trialClass(Request request) throws ApiException {
        JsonObject user = request.user();
        JsonObject session = store.find("homeTrialSessions", "sessionId", request.param("sessionId"));
        if (session == null) throw new ApiException(404, "This trial class is over");
        if (!session.has("attendees")) session.add("attendees", new JsonArray());
        if (!session.getAsJsonArray("attendees").contains(user.get("id"))) session.getAsJsonArray("attendees").add(user.get("id"));
        return wrap("data", session);
    }

    /** A batch; with courseId, only a batch of that course. */
    private Object batch(Request request) throws ApiException {
        request.user();
        JsonObject batch = store.find("homeBatches", "id", request.param("batchId"));
        String courseId = request.query("courseId");
        if (batch == null || courseId != null && !courseId.equals(text(batch, "courseId"))) throw new ApiException(404, "Batch not found");
        return batch;
    }

    /** The user's support conversation, opened on the first call. */
    private Object conversationId(Request request) throws ApiException {
        JsonObject user = request.user();
        JsonObject conversation = store.find("homeConversations", "userId", id(user));
        if (conversation == null) {
            conversation = wrap("userId", user.get("id"));
            conversation.addProperty("conversationId", "C" + store.nextId());
            store.list("homeConversations").add(conversation);
        }
        return wrap("data", conversation);
    }

    /** An analytics session for the payload, whose token must be the caller's own. */
    private Object sessionToken(Request request) throws ApiException {
        JsonObject session = request.body().deepCopy();
        if (store.userForToken(text(session, "token")) != request.user()) throw new ApiException(401, "Token mismatch");
        session.remove("token");
        session.addProperty("sessionToken", "S" + store.nextId());
        store.list("homeAnalyticsSessions").add(session);
        return wrap("data", wrap("token", session.get("sessionToken")));
    }

    /** The user's WebEngage attributes; each call counts as one more event. */
    private Object webEngage(Request request) throws ApiException {
        JsonObject user = request.user();
        JsonObject counts = store.object("homeWebEngageEvents");
        counts.addProperty(id(user), counts.has(id(user)) ? counts.get(id(user)).getAsInt() + 1 : 1);
        double filled = 0;
        for (String field : new String[]{"name", "email", "mobile", "bio"}) if (text(user, field) != null) filled++;
        JsonArray data = new JsonArray();
        String[][] attributes = {{"name", "string", text(user, "name")}, {"event_count", "int", counts.get(id(user)).getAsString()},
                {"profile_completion", "double", "" + filled / 4}, {"last_event", "string", request.query("event")},
                {"is_premium", "bool", "" + String.valueOf(userEntry("homeUserDetails", user).get("premiumStatus")).equals("1")}};
        for (String[] a : attributes) {
            JsonObject attribute = new JsonObject();
            attribute.addProperty("key", a[0]);
            attribute.addProperty("datatype", a[1]);
            attribute.addProperty("value", a[2]);
            data.add(attribute);
        }
        return wrap("data", data);
    }

    /** Watch activity: a "count" adds a view, anything else stores the playback position. */
    private Object subscriberUpdate(Request request) throws ApiException {
        JsonObject body = request.body();
        if (!body.has("contentId")) throw new ApiException(400, "contentId missing");
        JsonObject progress = userEntry("homeWatchProgress", request.user());
        String content = body.get("contentId").getAsString();
        JsonObject entry = progress.has(content) ? progress.getAsJsonObject(content) : new JsonObject();
        if ("count".equals(text(body, "activityType"))) {
            entry.addProperty("views", entry.has("views") ? entry.get("views").getAsInt() + 1 : 1);
        } else {
            entry.add("duration", body.get("duration"));
            entry.add("lastSeek", body.get("lastSeek"));
        }
        progress.add(content, entry);
        return message("Progress saved");
    }

    /** The user's offline downloads, expired once past their validTill. */
    private Object offlineItems(Request request) throws ApiException {
        int userId = request.user().get("id").getAsInt();
        JsonArray items = new JsonArray();
        for (JsonElement e : store.list("homeOfflineItems")) {
            if (e.getAsJsonObject().get("userId").getAsInt() != userId) continue;
            JsonObject item = wrap("contentId", e.getAsJsonObject().get("contentId"));
            item.addProperty("expired", e.getAsJsonObject().get("validTill").getAsLong() < System.currentTimeMillis());
            items.add(item);
        }
        return wrap("items", items);
    }
}
