/*
 * Backend stand-in (tests and the start command only): the in-memory data set, seeded from
 * stubs/backend/seed.json. Every table is a list of plain maps; GraphQL answers and the store's
 * files are computed from them, and mutations change them.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Keeps the seeded tables only in memory for the life of the process, so every change a mutation
 * makes is gone on restart and each new Data starts again from the seed.
 */
final class Data {

    static final Gson GSON = new GsonBuilder().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    final String tenant;
    final Map<String, Object> organization;
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    Data(String seedJson) {
        Map<String, Object> seed = GSON.fromJson(seedJson, new TypeToken<Map<String, Object>>() { }.getType());
        tenant = (String) seed.remove("tenant");
        organization = (Map<String, Object>) seed.remove("organization");
        Map<String, Object> blobs = (Map<String, Object>) seed.remove("blobs");
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object row : (List<Object>) e.getValue()) {
                rows.add((Map<String, Object>) i18n(row));
            }
            tables.put(e.getKey(), rows);
        }
        // Store files carry their bytes: plain text, or a named blob given in base64; an image may
        // also carry its PNG rendition (a named blob).
        for (Map<String, Object> r : table("resources")) {
            Object text = r.remove("text");
            Object blob = r.remove("blob");
            byte[] bytes = text != null ? text.toString().getBytes(StandardCharsets.UTF_8)
                    : Base64.getDecoder().decode((String) blobs.get(blob));
            r.put("bytes", bytes);
            Object png = r.remove("png");
            if (png != null) {
                r.put("png", Base64.getDecoder().decode((String) blobs.get(png)));
            }
            r.putIfAbsent("creationDate", organization.get("creationDate"));
            r.putIfAbsent("lastUpdateDate", r.get("creationDate"));
        }
    }

    /** Seed titles, labels and values are written {"en": "..."}; the schema wants [{language, value}]. */
    @SuppressWarnings("unchecked")
    private static Object i18n(Object value) {
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) value) {
                out.add(i18n(o));
            }
            return out;
        }
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
            boolean text = e.getKey().equals("title") || e.getKey().equals("label") || e.getKey().equals("values");
            out.put(e.getKey(), text && e.getValue() instanceof Map ? languages((Map<String, Object>) e.getValue()) : i18n(e.getValue()));
        }
        return out;
    }

    static List<Object> languages(Map<String, Object> byLanguage) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Object> e : byLanguage.entrySet()) {
            list.add(obj("language", e.getKey(), "value", e.getValue()));
        }
        return list;
    }

    List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    Map<String, Object> find(String table, String key, Object value) {
        if (value == null) {
            return null;
        }
        for (Map<String, Object> row : table(table)) {
            if (value.toString().equals(String.valueOf(row.get(key)))) {
                return row;
            }
        }
        return null;
    }

    Map<String, Object> get(String table, Object id) {
        return find(table, "id", id);
    }

    Map<String, Object> resource(String bucket, String name) {
        for (Map<String, Object> r : table("resources")) {
            if (r.get("bucket").equals(bucket) && r.get("name").equals(name)) {
                return r;
            }
        }
        return null;
    }

    String newId(String kind) {
        return "nx:" + kind + ":" + tenant + "#" + UUID.randomUUID();
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
