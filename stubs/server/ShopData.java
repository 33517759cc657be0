// Stand-in for the app's shop server (the real server can't be had): the small data file it
// answers from (cities, states, medicines, ...), loaded with Gson.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data file: one JSON object whose top-level keys are the areas' collections ("cities",
 * "states", "medicines", ...). Each ShopServer holds its own copy, so a handler may change it
 * (under {@code synchronized (data)}) without touching other instances or the file.
 */
public final class ShopData {
    /** System property naming the data file. */
    public static final String DATA_PROPERTY = "shop.data";
    /** Default data file, relative to the working directory (the repository root). */
    public static final String DEFAULT_FILE = "stubs/server/shop-data.json";
    /** Class-path fallback, for runs whose working directory is elsewhere. */
    public static final String RESOURCE = "server/shop-data.json";

    private static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
            .create();

    private final JsonObject root;
    private final String source;

    private ShopData(JsonObject root, String source) {
        this.root = root;
        this.source = source;
    }

    /** The Gson the server writes replies with (no HTML escaping, numbers kept as written). */
    public static Gson gson() {
        return GSON;
    }

    public static ShopData load(Path file) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        return parse(text, file.toAbsolutePath().toString());
    }

    public static ShopData parse(String json, String source) {
        JsonElement e = JsonParser.parseString(json);
        if (!e.isJsonObject()) {
            throw new IllegalArgumentException("shop data must be a JSON object: " + source);
        }
        return new ShopData(e.getAsJsonObject(), source);
    }

    /**
     * The data named by -Dshop.data, else stubs/server/shop-data.json under the working
     * directory, else the class-path resource server/shop-data.json.
     */
    public static ShopData loadDefault() throws IOException {
        String prop = System.getProperty(DATA_PROPERTY);
        if (prop != null && !prop.isEmpty()) {
            return load(Paths.get(prop));
        }
        Path file = Paths.get(DEFAULT_FILE);
        if (Files.isRegularFile(file)) {
            return load(file);
        }
        try (InputStream in = ShopData.class.getClassLoader().getResourceAsStream(RESOURCE)) {
            if (in != null) {
                return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), "classpath:" + RESOURCE);
            }
        }
        throw new IOException("shop data not found: set -D" + DATA_PROPERTY + " or run from the repository root ("
                + file.toAbsolutePath() + " is missing)");
    }

    /** Where the data came from (for the start-up line). */
    public String source() {
        return source;
    }

    /** The live tree. Synchronize on this ShopData when changing it. */
    public JsonObject root() {
        return root;
    }

    /** A copy of the array under this key as a list of records; empty when absent. */
    public synchronized List<Map<String, Object>> list(String key) {
        JsonElement e = root.get(key);
        if (e == null || !e.isJsonArray()) {
            return new ArrayList<>();
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement item : e.getAsJsonArray()) {
            if (item.isJsonObject()) {
                out.add(toMap(item));
            }
        }
        return out;
    }

    /** A copy of the object under this key; empty when absent. */
    public synchronized Map<String, Object> object(String key) {
        JsonElement e = root.get(key);
        if (e == null || !e.isJsonObject()) {
            return new LinkedHashMap<>();
        }
        return toMap(e);
    }

    /** The live array under this key, or an empty detached array. */
    public synchronized JsonArray array(String key) {
        JsonElement e = root.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A top-level string value, or the default. */
    public synchronized String string(String key, String defaultValue) {
        JsonElement e = root.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : defaultValue;
    }

    private static Map<String, Object> toMap(JsonElement e) {
        return GSON.fromJson(e, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
    }
}
