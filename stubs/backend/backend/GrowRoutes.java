package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * Grow: poster tags and a tag's posters, video filters (categories, the user's video count and the
 * emblem) and a category's templates, paged. Images are small PNGs drawn in the item's colour,
 * sent inline as data URLs.
 */
final class GrowRoutes {
    static final int POSTERS_PAGE = 6;
    static final int TEMPLATES_PAGE = 3;

    static void register(Backend backend) {
        Store store = backend.store;
        backend.route("GET", "/grow/posters/tags", request -> {
            JsonObject answer = new JsonObject();
            answer.add("marketingFilterTags", store.list("growPosterTags"));
            return answer;
        });
        backend.route("GET", "/grow/posters", request -> {
            String tagId = request.query("tagId");
            if (store.find("growPosterTags", "id", tagId) == null) throw new ApiException(404, "No such poster tag");
            return page(store.list("growPosters"), "tagId", tagId, request.intQuery("page", 1), POSTERS_PAGE,
                    "data", "imageUrl");
        });
        backend.route("GET", "/grow/videos/filters", request -> {
            int userId = request.user().get("id").getAsInt();
            int count = 0;
            for (JsonElement video : store.list("growUserVideos"))
                if (video.getAsJsonObject().get("userId").getAsInt() == userId) count++;
            JsonObject emblem = store.object("growEmblem").deepCopy();
            if (emblem.has("iconColor")) emblem.addProperty("iconUrl", image(emblem.remove("iconColor").getAsString()));
            JsonObject filters = new JsonObject();
            filters.add("templateCategories", store.list("growTemplateCategories"));
            filters.add("emblem", emblem);
            filters.addProperty("userVideoCount", count);
            JsonObject answer = new JsonObject();
            answer.add("videoFilters", filters);
            return answer;
        });
        backend.route("GET", "/grow/videos/templates", request -> {
            String category = request.query("category");
            if (store.find("growTemplateCategories", "category", category) == null)
                throw new ApiException(404, "No such template category");
            return page(store.list("growTemplates"), "category", category, request.intQuery("page", 1), TEMPLATES_PAGE,
                    "videoTemplates", "thumbnailUrl");
        });
    }

    /** Page number page (from 1) of the items whose field equals value, each with its image under imageKey. */
    private static JsonObject page(JsonArray all, String field, String value, int page, int size, String listKey,
                                   String imageKey) {
        JsonArray items = new JsonArray();
        int matching = 0;
        for (JsonElement e : all) {
            JsonObject item = e.getAsJsonObject();
            if (!item.get(field).getAsString().equals(value)) continue;
            if (matching++ / size == page - 1) {
                JsonObject copy = item.deepCopy();
                copy.addProperty(imageKey, image(copy.remove("color").getAsString()));
                items.add(copy);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add(listKey, items);
        answer.addProperty("hasMore", page * size < matching);
        return answer;
    }

    /** A small PNG filled with color (#RRGGBB), as a data URL. */
    static String image(String color) {
        BufferedImage png = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 8; y++) png.setRGB(x, y, Integer.parseInt(color.substring(1), 16));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(png, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
