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
 * The tutor home: the signed-in user's details and organisation, the home's tabs and data,
 * checkout (coupons, orders that stay unpaid), action deeplinks, the store's GRAPH query and the
 * home's background syncs.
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
        backend.route("GET", "/org/details", r::orgDetails);
        backend.route("GET", "/home/bottom-tabs", r::bottomTabs);
        backend.route("GET", "/app/force-update", r::forceUpdate);
        backend.route("GET", "/roadblocks", r::roadblocks);
        backend.route("GET", "/feedback", r::feedback);
        backend.route("GET", "/surveys/active", r::surveys);
        backend.route("GET", "/home/base", r::baseData);
        backend.route("GET", "/home/promo-cards", r::promoCards);
        backend.route("GET", "/checkout/gateways", r::gateways);
        backend.route("POST", "/checkout/coupon", r::applyCoupon);
        backend.route("POST", "/cart/orders/{orderId}", r::createOrder);
        backend.route("PUT", "/cart/conversation/{conversationId}", r::updateCart);
        backend.route("POST", "/actions/subscriptions/{topic}", r::subscribe);
        backend.route("PUT", "/actions/subscriptions/{topic}", r::pauseOrResume);
        backend.route("GET", "/actions/subscriptions", r::subscriptions);
        backend.route("DELETE", "/actions/subscriptions/{topic}", r::unsubscribe);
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

    /** The entries of list meant for users of type. */
    private static JsonArray forType(JsonArray list, String type) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : list)
            if (type != null && e.getAsJsonObject().getAsJsonArray("userTypes").contains(new JsonPrimitive(type))) answer.add(e);
        return answer;
    }

    private JsonObject details(JsonObject user) {
        JsonObject all = store.object("homeUserDetails");
        return all.has(id(user)) ? all.getAsJsonObject(id(user)) : new JsonObject();
    }

    private JsonObject org(JsonObject user) {
        return store.find("homeOrgs", "code", text(user, "orgId"));
    }

    private JsonObject course(String id) throws ApiException {
        JsonObject course = store.find("homeCourses", "id", id);
        if (course == null) throw new ApiException(404, "No course " + id);
        return course;
    }

    /** The record of user under key (a map by user id), created empty. */
    private JsonObject userEntry(String key, JsonObject user) {
        JsonObject all = store.object(key);
        if (!all.has(id(user))) all.add(id(user), new JsonObject());
        return all.getAsJsonObject(id(user));
    }

    private Object userDetails(Request request) throws ApiException {
        JsonObject user = request.user();
        JsonObject answer = details(user).deepCopy();
        answer.add("user", user);
        return answer;
    }

    /** data.organizationDetails is absent when the user's organisation is not set up. */
    private Object orgDetails(Request request) throws ApiException {
        return wrap("data", wrap("organizationDetails", org(request.user())));
    }

    /** Every seed list named bottomTabs*, in key order. */
    private Object bottomTabs(Request request) throws ApiException {
        JsonObject user = request.user();
        JsonArray tabs = new JsonArray();
        store.data.keySet().stream().filter(k -> k.startsWith("bottomTabs")).sorted()
                .forEach(k -> tabs.addAll(store.data.getAsJsonArray(k)));
        JsonObject data = wrap("tabs", tabs);
        data.add("isReviewer", details(user).get("isReviewer"));
        return wrap("data", data);
    }

    private Object forceUpdate(Request request) throws ApiException {
        JsonObject release = store.find("homeAppReleases", "orgCode", request.query("orgCode"));
        String version = request.query("versionName");
        if (release == null) throw new ApiException(404, "Unknown organisation");
        if (version == null) throw new ApiException(400, "App version missing");
        JsonObject update = new JsonObject();
        update.addProperty("isUpdateAvailable", compare(version, text(release, "latestVersion")) < 0);
        update.addProperty("isForceUpdate", compare(version, text(release, "minSupportedVersion")) < 0);
        update.add("latestVersion", release.get("latestVersion"));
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

    /** The user's own roadblocks in their organisation, for their type and region (none set = any). */
    private Object roadblocks(Request request) throws ApiException {
        JsonObject user = request.user();
        JsonObject org = org(user);
        int orgId = request.intQuery("orgId", 0);
        if (request.intQuery("userId", 0) != user.get("id").getAsInt()) throw new ApiException(403, "Not your roadblocks");
        JsonArray answer = new JsonArray();
        for (JsonElement e : forType(store.list("homeRoadblocks"), request.query("userType"))) {
            JsonObject block = e.getAsJsonObject();
            JsonElement region = block.get("international");
            if (org != null && org.get("id").getAsInt() == orgId && block.get("orgId").getAsInt() == orgId
                    && (region == null || String.valueOf(region.getAsBoolean()).equals(request.query("isInternational"))))
                answer.add(block);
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
        for (JsonElement e : forType(store.list("homeSurveys"), text(request.user(), "type"))) {
            JsonObject survey = e.getAsJsonObject();
            if (survey.get("activeFrom").getAsLong() <= now && now < survey.get("activeTill").getAsLong()) open.add(survey);
        }
        return wrap("data", wrap("surveys", open));
    }

    private Object baseData(Request request) throws ApiException {
        return message("Welcome back, " + text(request.user(), "name"));
    }

    private Object promoCards(Request request) throws ApiException {
        return wrap("data", forType(store.list("homePromoCards"), text(request.user(), "type")));
    }

    /** The gateways for a checkout type (all without one). */
    private Object gateways(Request request) throws ApiException {
        request.user();
        String type = request.query("type");
        JsonArray gateways = new JsonArray();
        for (JsonElement e : store.list("homeGateways"))
            if (type == null || e.getAsJsonObject().getAsJsonArray("types").contains(new JsonPrimitive(type))) gateways.add(e);
        return wrap("data", wrap("gateways", gateways));
    }

    /** A coupon takes its percentage off the courses it covers; it must cover one of them. */
    private Object applyCoupon(Request request) throws ApiException {
        JsonObject user = request.user();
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
        JsonObject redemption = new JsonObject();
        redemption.addProperty("redemptionId", "R" + store.nextId());
        redemption.add("couponCode", coupon.get("code"));
        redemption.addProperty("discount", discount);
        redemption.addProperty("amount", total - discount);
        redemption.add("userId", user.get("id"));
        redemption.add("courseIds", courseIds);
        store.list("homeRedemptions").add(redemption);
        return redemption;
    }

    /** Prices the cart (less its coupon redemption) and keeps the order, unpaid, with the payload's fields. */
    private Object createOrder(Request request) throws ApiException {
        JsonObject user = request.user();
        JsonObject body = request.body();
        String orderId = request.param("orderId");
        if (store.find("homeCartOrders", "orderId", orderId) != null) throw new ApiException(409, "Order " + orderId + " already exists");
        JsonArray courseIds = body.getAsJsonArray("courseList");
        if (courseIds == null || courseIds.isEmpty()) throw new ApiException(400, "The cart is empty");
        int amount = 0;
        for (JsonElement id : courseIds) amount += course(id.getAsString()).get("price").getAsInt();
        String redemptionId = text(body, "redemptionId");
        if (redemptionId != null) {
            JsonObject redemption = store.find("homeRedemptions", "redemptionId", redemptionId);
            if (redemption == null || !redemption.get("userId").equals(user.get("id")) || !redemption.get("courseIds").equals(courseIds))
                throw new ApiException(400, "The coupon was not applied to this cart");
            amount -= redemption.get("discount").getAsInt();
        }
        if (body.has("currentAmount") && body.get("currentAmount").getAsInt() != amount)
            throw new ApiException(409, "The price is now " + amount);
        String gateway = text(body, "gatewayCode");
        if (gateway != null && store.find("homeGateways", "code", gateway) == null) throw new ApiException(400, "Unknown gateway " + gateway);
        JsonObject order = body.deepCopy();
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

    // Action deeplinks: the user's update subscriptions by topic (true = paused).
    private Object subscribe(Request request) throws ApiException {
        JsonObject topics = userEntry("homeSubscriptions", request.user());
        String topic = request.param("topic");
        if (topics.has(topic)) throw new ApiException(409, "Already subscribed to " + topic);
        topics.addProperty(topic, false);
        return message("Subscribed to " + topic);
    }

    private Object pauseOrResume(Request request) throws ApiException {
        JsonObject topics = userEntry("homeSubscriptions", request.user());
        String topic = request.param("topic");
        if (!topics.has(topic)) throw new ApiException(404, "Not subscribed to " + topic);
        boolean paused = !topics.get(topic).getAsBoolean();
        topics.addProperty(topic, paused);
        return message((paused ? "Paused " : "Resumed ") + topic);
    }

    private Object subscriptions(Request request) throws ApiException {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : userEntry("homeSubscriptions", request.user()).entrySet())
            names.add(e.getKey() + (e.getValue().getAsBoolean() ? " (paused)" : ""));
        return message(names.isEmpty() ? "No subscriptions" : "Subscribed to " + String.join(", ", names));
    }

    private Object unsubscribe(Request request) throws ApiException {
        String topic = request.param("topic");
        if (userEntry("homeSubscriptions", request.user()).remove(topic) == null) throw new ApiException(404, "Not subscribed to " + topic);
        return message("Unsubscribed from " + topic);
    }

    /** The store's GRAPH query storeTab(code: "..."), signed by the token in its variables. */
    private Object storeGraph(Request request) throws ApiException {
        JsonObject body = request.body();
        JsonObject variables = body.getAsJsonObject("variables");
        if (variables == null || store.userForToken(text(variables, "token")) == null) throw new ApiException(401, "Please log in again");
        Matcher m = STORE_TAB.matcher(String.valueOf(text(body, "query")));
        if (!m.find()) throw new ApiException(400, "Unsupported query");
        return wrap("data", store.find("homeStoreTabs", "code", m.group(1)));
    }

    private Object submitForm(Request request) throws ApiException {
        JsonObject user = request.user();
        JsonObject course = course(request.param("courseId"));
        JsonObject form = wrap("courseId", course.get("id"));
        form.add("userId", user.get("id"));
        form.addProperty("selectedCourseId", request.query("selectedCourseId"));
        store.list("homeFormSubmissions").add(form);
        return message("Request received for " + text(course, "title"));
    }

    /** The trial class's deeplink; the user is counted among its attendees. */
    private Object trialClass(Request request) throws ApiException {
        JsonObject user = request.user();
        JsonObject session = store.find("homeTrialSessions", "sessionId", request.param("sessionId"));
        if (session == null) throw new ApiException(404, "This trial class is over");
        if (!session.has("attendees")) session.add("attendees", new JsonArray());
        JsonArray attendees = session.getAsJsonArray("attendees");
        if (!attendees.contains(user.get("id"))) attendees.add(user.get("id"));
        return wrap("data", session);
    }

    /** A batch (with courseId: only a batch of that course). */
    private Object batch(Request request) throws ApiException {
        request.user();
        JsonObject batch = store.find("homeBatches", "id", request.param("batchId"));
        String courseId = request.query("courseId");
        if (batch == null || courseId != null && !courseId.equals(batch.get("courseId").getAsString()))
            throw new ApiException(404, "Batch not found");
        return batch;
    }

    /** The user's support conversation, opened on the first call. */
    private Object conversationId(Request request) throws ApiException {
        JsonObject user = request.user();
        JsonObject conversation = store.find("homeConversations", "userId", id(user));
        if (conversation == null) {
            conversation = new JsonObject();
            conversation.addProperty("conversationId", "C" + store.nextId());
            conversation.add("userId", user.get("id"));
            store.list("homeConversations").add(conversation);
        }
        return wrap("data", conversation);
    }

    /** An analytics session for the payload; its token field must be the caller's own. */
    private Object sessionToken(Request request) throws ApiException {
        JsonObject user = request.user();
        JsonObject session = request.body().deepCopy();
        if (store.userForToken(text(session, "token")) != user) throw new ApiException(401, "Token mismatch");
        session.remove("token");
        session.addProperty("sessionToken", "S" + store.nextId());
        store.list("homeAnalyticsSessions").add(session);
        return wrap("data", wrap("token", session.get("sessionToken")));
    }

    /** The user's WebEngage attributes; each call is one more event of theirs. */
    private Object webEngage(Request request) throws ApiException {
        JsonObject user = request.user();
        JsonObject counts = store.object("homeWebEngageEvents");
        int events = counts.has(id(user)) ? counts.get(id(user)).getAsInt() + 1 : 1;
        counts.addProperty(id(user), events);
        int filled = 0;
        for (String field : new String[]{"name", "email", "mobile", "bio", "dob", "imageUrl"}) if (text(user, field) != null) filled++;
        JsonElement premium = details(user).get("premiumStatus");
        JsonArray data = new JsonArray();
        attribute(data, "name", "string", text(user, "name"));
        attribute(data, "event_count", "int", events);
        attribute(data, "profile_completion", "double", filled / 6.0);
        attribute(data, "is_premium", "bool", premium != null && premium.getAsInt() == 1);
        attribute(data, "last_event", "string", request.query("event"));
        return wrap("data", data);
    }

    private static void attribute(JsonArray data, String key, String datatype, Object value) {
        JsonObject attribute = new JsonObject();
        attribute.addProperty("key", key);
        attribute.addProperty("datatype", datatype);
        attribute.addProperty("value", String.valueOf(value));
        data.add(attribute);
    }

    /** Watch activity: a "count" adds a view, anything else stores the playback position. */
    private Object subscriberUpdate(Request request) throws ApiException {
        JsonObject user = request.user();
        JsonObject body = request.body();
        if (!body.has("contentId")) throw new ApiException(400, "contentId missing");
        JsonObject progress = userEntry("homeWatchProgress", user);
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

    /** The user's offline downloads, each expired once past its validTill. */
    private Object offlineItems(Request request) throws ApiException {
        int userId = request.user().get("id").getAsInt();
        long now = System.currentTimeMillis();
        JsonArray items = new JsonArray();
        for (JsonElement e : store.list("homeOfflineItems")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userId").getAsInt() != userId) continue;
            JsonObject item = wrap("contentId", o.get("contentId"));
            item.addProperty("expired", o.get("validTill").getAsLong() < now);
            items.add(item);
        }
        return wrap("items", items);
    }
}
