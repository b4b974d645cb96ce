/*
 * Reads one exchange when constructed: query pairs are URL-decoded (a key without = gets an empty
 * value, a repeated key keeps its last), a Bearer token is kept, and a blank body becomes an empty
 * object.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** One call: path parameters, query, JSON body and the signed-in user (from the Bearer token). */
public final class Request {
    final Map<String, String> params = new HashMap<>();
    private final Map<String, String> query = new HashMap<>();
    private final Backend backend;
    private final String token;
    private final JsonElement body;

    Request(Backend backend, HttpExchange exchange) throws IOException {
        this.backend = backend;
        String q = exchange.getRequestURI().getRawQuery();
        if (q != null) for (String pair : q.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text);
    }

    public String param(String name) { return params.get(name); }

    public int intParam(String name) { return Integer.parseInt(params.get(name)); }

    public String query(String name) { return query.get(name); }

    public int intQuery(String name, int fallback) {
        String value = query.get(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    public JsonObject body() { return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(); }

    public JsonElement rawBody() { return body; }

    /** The signed-in user's record; 401 without a valid token. */
    public JsonObject user() throws ApiException {
        JsonObject user = token == null ? null : backend.store.userForToken(token);
        if (user == null) throw new ApiException(401, "Please log in again");
        return user;
    }
}
