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
import java.util.function.Predicate;

/**
 * Free tests: the folders and tests under a folder (freeTests, parentId "" = the top), searched by name,
 * sorted, paged, as preview or stats; deleting them; a shared test's CMS address. The folder picker:
 * the folders of some courses under a parent folder (courseFolders, parentId 0 = the top).
 */
final class FreeTestRoutes {
    private static final String CMS = "https://cms.valmera.test/tests/";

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
        String parentId = r.query("parentId") == null ? "" : r.query("parentId");
        List<JsonObject> items = matching(store.list("freeTests"), r.query("search"), i -> parentId.equals(text(i, "parentId")));
        items.sort("name".equals(r.query("sort"))
                ? Comparator.comparing(i -> text(i, "name").toLowerCase())
                : Comparator.comparingLong((JsonObject i) -> -i.get("createdAt").getAsLong()));
        long now = System.currentTimeMillis();
        JsonArray page = new JsonArray();
        for (JsonObject item : page(items, r)) {
            JsonObject row = item.deepCopy();
            String id = text(item, "id");
            if ("test".equals(text(item, "type"))) {
                long start = number(item, "epochStartTime"), end = number(item, "epochEndTime");
                String category = start > now ? "upcoming" : end != 0 && end < now ? "past" : "live";
                row.addProperty("testCategory", category);
                if ("preview".equals(r.query("mode"))) row.add("testPreview", cmsLink(CMS + id + "/preview"));
                else if (!category.equals("upcoming")) row.add("testStats", cmsLink(CMS + id + "/stats"));
            }
            row.add("whatsappShare", cmsLink("https://wa.me/?text=" + URLEncoder.encode(text(item, "testURL"), StandardCharsets.UTF_8)));
            page.add(row);
        }
        JsonObject folder = store.find("freeTests", "id", parentId);
        if (folder == null) {
            folder = new JsonObject();
            folder.addProperty("type", "folder");
        }
        JsonObject navigation = new JsonObject();
        navigation.addProperty("hasParentFolder", !parentId.isEmpty());
        navigation.addProperty("hasPrevious", r.intQuery("offset", 0) > 0);
        JsonObject answer = new JsonObject();
        answer.addProperty("total", items.size());
        answer.add("testFolderList", page);
        answer.add("currentFolder", folder);
        answer.add("navigation", navigation);
        return answer;
    }

    /** Deletes a test, or a folder with everything under it. */
    private static Object delete(Store store, Request r, String type) throws ApiException {
        r.user();
        JsonObject item = store.find("freeTests", "id", r.param("id"));
        if (item == null || !type.equals(text(item, "type"))) throw new ApiException(404, "Not found");
        List<String> gone = new ArrayList<>(List.of(text(item, "id")));
        for (int i = 0; i < gone.size(); i++) {
            for (JsonElement e : store.list("freeTests")) {
                if (gone.get(i).equals(text(e.getAsJsonObject(), "parentId"))) gone.add(text(e.getAsJsonObject(), "id"));
            }
        }
        store.list("freeTests").asList().removeIf(e -> gone.contains(text(e.getAsJsonObject(), "id")));
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "folder".equals(type) ? "Folder deleted" : "Test removed");
        return answer;
    }

    private static Object courseFolders(Store store, Request r) throws ApiException {
        r.user();
        List<String> courses = Arrays.asList(String.valueOf(r.query("courseIds")).split(","));
        int parentId = r.intQuery("parentId", 0);
        List<JsonObject> folders = matching(store.list("courseFolders"), r.query("search"),
                f -> courses.contains(text(f, "courseId")) && f.get("parentId").getAsInt() == parentId);
        JsonArray page = new JsonArray();
        for (JsonObject folder : page(folders, r)) {
            JsonObject row = folder.deepCopy();
            int id = folder.get("id").getAsInt();
            row.addProperty("subFolderCount", store.list("courseFolders").asList().stream()
                    .filter(e -> e.getAsJsonObject().get("parentId").getAsInt() == id).count());
            page.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("folderDetailsResult", page);
        answer.addProperty("folderCount", folders.size());
        return answer;
    }

    private static List<JsonObject> matching(JsonArray list, String search, Predicate<JsonObject> where) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            if (where.test(item) && (search == null || text(item, "name").toLowerCase().contains(search.toLowerCase()))) found.add(item);
        }
        return found;
    }

    private static List<JsonObject> page(List<JsonObject> items, Request r) {
        int from = Math.min(r.intQuery("offset", 0), items.size());
        return items.subList(from, Math.min(from + r.intQuery("limit", 10), items.size()));
    }

    private static JsonObject cmsLink(String url) {
        JsonObject deeplink = new JsonObject();
        deeplink.addProperty("paramOne", "CMS_PAGE");
        deeplink.addProperty("paramTwo", url);
        JsonObject holder = new JsonObject();
        holder.add("deeplink", deeplink);
        return holder;
    }

    private static String text(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static long number(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? 0 : v.getAsLong();
    }
}
