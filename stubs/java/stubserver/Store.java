/* Part of the stand-in for the app's backend (see BackendServer): the in-memory state, seeded from
 * the class path resource /stubserver/seed.json ("{base}" in it becomes the server's base URL),
 * with the paging helpers and the token -> user lookup the areas share. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {

    private static final Map<String, String> LAST_CODES = new ConcurrentHashMap<>();
    static final SecureRandom RANDOM = new SecureRandom();

    public final String baseUrl;
    public final List<JsonObject> users, cities, banners, shops, goods, news, videos, topics, circles,
            places, announcements, notifications, comments, addresses;
    /** "userId:gid" pairs: likes (videos, news, comments, circle posts), collects (videos, news). */
    public final Set<String> likes, collects;
    /** "userId:ctype:targetId" triples (ctype 1 shop, 4/6/7 goods). */
    public final Set<String> lifeCollects;
    /** "followerId:targetId" pairs. */
    public final Set<String> follows;
    public final Map<String, Integer> tokens = new HashMap<>();
    /** phone -> the last SMS code sent to it. */
    public final Map<String, String> codes = new HashMap<>();
    /** accessKeyId -> the temporary video-cloud credentials handed out by common/getSignature. */
    public final Map<String, JsonObject> credentials = new HashMap<>();
    /** videoId -> {videoId, url, imageUrl, duration} for uploads to the video cloud stand-in. */
    public final Map<String, JsonObject> vod = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final File fileDir;

    public Store(String baseUrl) {
        this.baseUrl = baseUrl;
        JsonObject seed;
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) throw new IllegalStateException("/stubserver/seed.json is not on the class path");
            String text = new String(BackendServer.readAll(in), StandardCharsets.UTF_8).replace("{base}", baseUrl);
            seed = new JsonParser().parse(text).getAsJsonObject();
            fileDir = Files.createTempDirectory("stubserver-files").toFile();
            fileDir.deleteOnExit();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        users = list(seed, "users");
        cities = list(seed, "cities");
        banners = list(seed, "banners");
        shops = list(seed, "shops");
        goods = list(seed, "goods");
        news = list(seed, "news");
        videos = list(seed, "videos");
        topics = list(seed, "topics");
        circles = list(seed, "circles");
        places = list(seed, "places");
        announcements = list(seed, "announcements");
        notifications = list(seed, "notifications");
        comments = list(seed, "comments");
        addresses = list(seed, "addresses");
        likes = set(seed, "likes");
        collects = set(seed, "collects");
        follows = set(seed, "follows");
        lifeCollects = set(seed, "life_collects");
        for (JsonObject c : cities) c.addProperty("url", baseUrl);
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> out = Collections.synchronizedList(new ArrayList<JsonObject>());
        if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private static Set<String> set(JsonObject seed, String key) {
        Set<String> out = Collections.synchronizedSet(new LinkedHashSet<String>());
        if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    // ---- ids, time, codes, tokens ----

    public int nextId() {
        return ids.incrementAndGet();
    }

    /**
     * The wall clock, read through java.time: under Robolectric, System.currentTimeMillis() in
     * project classes reads the emulated clock, and new items must sort after the seeded ones.
     */
    public static long millis() {
        return Instant.now().toEpochMilli();
    }

    /** Epoch seconds as text, as the app reads created_at. */
    public static String now() {
        return String.valueOf(millis() / 1000);
    }

    /** Makes, keeps and logs a random 6-digit SMS code for the phone. */
    public synchronized String newCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, code);
        LAST_CODES.put(phone, code);
        System.out.println("[stubserver] SMS code for " + phone + ": " + code);
        return code;
    }

    public synchronized boolean checkCode(String phone, String code) {
        return code != null && !code.isEmpty() && code.equals(codes.get(phone));
    }

    public synchronized void useCode(String phone) {
        codes.remove(phone);
    }

    static String lastCode(String phone) {
        return LAST_CODES.get(phone);
    }

    public synchronized String newToken(JsonObject user) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        tokens.put(sb.toString(), user.get("id").getAsInt());
        return sb.toString();
    }

    public synchronized void dropToken(String token) {
        tokens.remove(token);
    }

    public synchronized JsonObject userOfToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : user(id);
    }

    // ---- finders ----

    public JsonObject user(int id) {
        return find(users, "id", String.valueOf(id));
    }

    public JsonObject userByPhone(String phone) {
        return find(users, "phone", phone);
    }

    public JsonObject city(int id) {
        return find(cities, "id", String.valueOf(id));
    }

    public JsonObject shop(int id) {
        return find(shops, "id", String.valueOf(id));
    }

    public JsonObject goodsItem(int id) {
        return find(goods, "id", String.valueOf(id));
    }

    public JsonObject video(String gid) {
        return find(videos, "gid", gid);
    }

    public JsonObject newsItem(String gid) {
        return find(news, "gid", gid);
    }

    public JsonObject circle(String gid) {
        return find(circles, "gid", gid);
    }

    public JsonObject comment(String gid) {
        return find(comments, "gid", gid);
    }

    /** The first object whose field, as text, equals value. */
    public JsonObject find(List<JsonObject> list, String field, String value) {
        if (value == null) return null;
        synchronized (list) {
            for (JsonObject o : list) {
                if (o.has(field) && !o.get(field).isJsonNull() && value.equals(o.get(field).getAsString())) return o;
            }
        }
        return null;
    }

    /** The objects whose int field equals value, in list order. */
    public List<JsonObject> where(List<JsonObject> list, String field, int value) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (list) {
            for (JsonObject o : list) if (Api.i(o, field) == value) out.add(o);
        }
        return out;
    }

    /** The city of a request: its area_id param when set, else the user's area, else city 1. */
    public int areaOf(Req r) {
        int a = r.num("area_id", 0);
        if (a > 0) return a;
        if (r.user() != null && Api.i(r.user(), "area_id") > 0) return Api.i(r.user(), "area_id");
        return 1;
    }

    public int count(Set<String> set, String suffix) {
        int n = 0;
        synchronized (set) {
            for (String s : set) if (s.endsWith(":" + suffix)) n++;
        }
        return n;
    }

    /** The keys of set starting with prefix, newest first, with the prefix cut off. */
    public List<String> keys(Set<String> set, String prefix) {
        List<String> out = new ArrayList<>();
        synchronized (set) {
            for (String k : set) if (k.startsWith(prefix)) out.add(0, k.substring(prefix.length()));
        }
        return out;
    }

    /** Toggles "key" in set: on when on is true, off otherwise. */
    public void toggle(Set<String> set, String key, boolean on) {
        if (on) set.add(key);
        else set.remove(key);
    }

    // ---- paging ----

    /** Page "page" (from 1) of "count" items. */
    public static <T> List<T> page(List<T> list, int page, int count) {
        if (count <= 0) count = 10;
        if (page <= 0) page = 1;
        long from = (long) (page - 1) * count;
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList((int) from, (int) Math.min(list.size(), from + count)));
    }

    /** "count" items from index offset on. */
    public static <T> List<T> slice(List<T> list, int offset, int count) {
        if (offset < 0) offset = 0;
        if (offset >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(offset, Math.min(list.size(), offset + count)));
    }

    /** For lists newest first paged by last_id: the "count" items after the one with id lastId (0 = from the start). */
    public static List<JsonObject> after(List<JsonObject> list, int lastId, int count) {
        if (count <= 0) count = 10;
        int from = 0;
        if (lastId > 0) {
            from = list.size();
            for (int i = 0; i < list.size(); i++) {
                if (Api.i(list.get(i), "id") == lastId) {
                    from = i + 1;
                    break;
                }
            }
        }
        return slice(list, from, count);
    }

    // ---- uploaded files ----

    /** Keeps an uploaded file and answers the URL this server serves it at. */
    public String saveFile(String originalName, byte[] bytes) {
        String ext = "";
        int dot = originalName == null ? -1 : originalName.lastIndexOf('.');
        if (dot >= 0) ext = originalName.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
        String name = "f" + nextId() + ext;
        try {
            File f = new File(fileDir, name);
            Files.write(f.toPath(), bytes);
            f.deleteOnExit();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return baseUrl + "/files/" + name;
    }

    public byte[] readFile(String name) {
        if (name.contains("/") || name.contains("..")) return null;
        File f = new File(fileDir, name);
        try {
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    public static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }
}
