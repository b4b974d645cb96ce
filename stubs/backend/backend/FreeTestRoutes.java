package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Free tests under a folder (parentId "" = the top): searched, sorted, paged, as preview or stats; deleted;
 * a shared test's CMS address. The folder picker: folders of courses under a parent (0 = the top).
 */
final class FreeTestRoutes {
    private FreeTestRoutes() {}

    static void register(Backend backend) {
        Store store = backend.store;
        backend.route("GET", "/freetests", r -> freeTests(store, r));
        backend.route("DELETE", "/freetests/tests/{id}", r -> delete(store, r, "test"));
        backend.route("DELETE", "/freetests/folders/{id}", r -> delete(store, r, "folder"));
        backend.route("GET", "/freetests/shared/{id}", r -> {
            r.user();
            JsonObject test = store.find("sharedFreeTests", "id", r.param("id"));
            if (test == null) throw new ApiException(404, "Test not found");
            return test;
        });
        backend.route("GET", "/course-folders", r -> courseFolders(store, r));
    }

    private static Object freeTests(Store store, Request r) throws ApiException {
        r.user();
        String parentId = Objects.toString(r.query("parentId"), "");
        List<JsonObject> items = matching(store.list("freeTests"), r, i -> parentId.equals(text(i, "parentId")));
        items.sort("name".equals(r.query("sort")) ? Comparator.comparing(i -> text(i, "name").toLowerCase())
                : Comparator.comparingLong(i -> -number(i, "createdAt")));
        long now = System.currentTimeMillis();
        JsonArray page = new JsonArray();
        for (JsonObject item : page(items, r)) {
            JsonObject row = item.deepCopy();
            String cms = "https://cms.valmera.test/tests/" + text(item, "id");
            if ("test".equals(text(item, "type"))) {
                long end = number(item, "epochEndTime");
                boolean upcoming = number(item, "epochStartTime") > now;
                row.addProperty("testCategory", upcoming ? "upcoming" : end != 0 && end < now ? "past" : "live");
                if ("preview".equals(r.query("mode"))) row.add("testPreview", cmsPage(cms + "/preview"));
                else if (!upcoming) row.add("testStats", cmsPage(cms + "/stats"));
            }
            if (item.has("testURL")) row.add("whatsappShare", cmsPage("https://wa.me/?text=" + URLEncoder.encode(text(item, "testURL"), StandardCharsets.UTF_8)));
            page.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", items.size());
        answer.add("testFolderList", page);
        return answer;
    }

    /** Deletes a test, or a folder with everything under it. */
    private static Object delete(Store store, Request r, String type) throws ApiException {
        r.user();
        JsonObject item = store.find("freeTests", "id", r.param("id"));
        if (item == null || !type.equals(text(item, "type"))) throw new ApiException(404, "Not found");
        List<String> gone = new ArrayList<>(List.of(text(item, "id")));
        for (int i = 0; i < gone.size(); i++)
            for (JsonElement e : store.list("freeTests"))
                if (gone.get(i).equals(text(e.getAsJsonObject(), "parentId"))) gone.add(text(e.getAsJsonObject(), "id"));
        store.list("freeTests").asList().removeIf(e -> gone.contains(text(e.getAsJsonObject(), "id")));
        JsonObject answer = new JsonObject();
        answer.addProperty("message", type.equals("folder") ? "Folder deleted" : "Test removed");
        return answer;
    }

    private static Object courseFolders(Store store, Request r) throws ApiException {
        r.user();
        List<String> courses = Arrays.asList(String.valueOf(r.query("courseIds")).split(","));
        long parentId = r.intQuery("parentId", 0);
        List<JsonObject> folders = matching(store.list("courseFolders"), r,
                f -> courses.contains(text(f, "courseId")) && number(f, "parentId") == parentId);
        JsonArray page = new JsonArray();
        for (JsonObject folder : page(folders, r)) {
            JsonObject row = folder.deepCopy();
            row.addProperty("subFolderCount", store.list("courseFolders").asList().stream()
                    .filter(e -> number(e.getAsJsonObject(), "parentId") == number(folder, "id")).count());
            page.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("folderDetailsResult", page);
        answer.addProperty("folderCount", folders.size());
        return answer;
    }

    /** The items that pass where and whose name contains the search query (any case). */
    private static List<JsonObject> matching(JsonArray list, Request r, Predicate<JsonObject> where) {
        String search = Objects.toString(r.query("search"), "").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list)
            if (where.test(e.getAsJsonObject()) && text(e.getAsJsonObject(), "name").toLowerCase().contains(search)) found.add(e.getAsJsonObject());
        return found;
    }

    private static List<JsonObject> page(List<JsonObject> items, Request r) {
        int from = Math.min(r.intQuery("offset", 0), items.size());
        return items.subList(from, Math.min(from + r.intQuery("limit", 10), items.size()));
    }

    /** A CMS_PAGE deeplink to url, as {"deeplink": ...}. */
    private static JsonObject cmsPage(String url) {
        JsonObject deeplink = new JsonObject(), holder = new JsonObject();
        deeplink.addProperty("paramOne", "CMS_PAGE");
        deeplink.addProperty("paramTwo", url);
        holder.add("deeplink", deeplink);
        return holder;
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) ? o.get(field).getAsString() : null;
    }

    private static long number(JsonObject o, String field) {
        return o.has(field) ? o.get(field).getAsLong() : 0;
    }
}
