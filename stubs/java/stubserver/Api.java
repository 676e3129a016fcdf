/* Part of the stand-in for the app's backend (see BackendServer): what the area classes share, the
 * envelope helpers and the JSON shapes of users, news, videos, goods, shops and circle posts as the
 * app's beans read them (keys are the bean getter names without "get"). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public abstract class Api {

    protected final Store store;

    protected Api(Store store) {
        this.store = store;
    }

    /** Adds this area's routes to the server. */
    public abstract void register(BackendServer server);

    // ---- envelope ----

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", 0);
        o.addProperty("message", "ok");
        return o;
    }

    public static JsonObject ok(JsonElement data) {
        JsonObject o = ok();
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    public static JsonObject err(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("message", message);
        return o;
    }

    public static JsonObject needLogin() {
        return err(401, "请先登录");
    }

    // ---- field access ----

    public static int i(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    public static double d(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static boolean contains(String text, String keyword) {
        return keyword == null || keyword.isEmpty() || (text != null && text.contains(keyword));
    }

    /** Distance in km between two points (equirectangular, good enough within a city). */
    public static double km(double lat1, double lng1, double lat2, double lng2) {
        double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371;
    }

    // ---- shapes ----

    /** A user as login/register/bind answer it. */
    protected JsonObject loginUser(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i(u, "id"));
        o.addProperty("nickname", s(u, "nickname"));
        o.addProperty("phone", s(u, "phone"));
        o.addProperty("headimgurl", s(u, "headimgurl"));
        o.addProperty("unionid", s(u, "unionid"));
        o.addProperty("is_cert", i(u, "is_cert"));
        o.addProperty("area_id", i(u, "area_id"));
        return o;
    }

    /** The author shape of videos, circle posts and pages (create_user_info, u_info, info). */
    protected JsonObject author(int userId) {
        JsonObject u = store.user(userId);
        JsonObject o = new JsonObject();
        if (u == null) u = new JsonObject();
        String nick = s(u, "nickname");
        o.addProperty("id", userId);
        o.addProperty("name", nick);
        o.addProperty("nickname", nick);
        o.addProperty("headimgurl", s(u, "headimgurl"));
        o.addProperty("cert_name", s(u, "cert_name"));
        o.addProperty("mobile", s(u, "phone"));
        o.addProperty("is_cert", i(u, "is_cert"));
        return o;
    }

    protected static int uid(JsonObject me) {
        return me == null ? 0 : i(me, "id");
    }

    protected int liked(JsonObject me, String gid) {
        return me != null && store.likes.contains(uid(me) + ":" + gid) ? 1 : 0;
    }

    protected int collected(JsonObject me, String gid) {
        return me != null && store.collects.contains(uid(me) + ":" + gid) ? 1 : 0;
    }

    protected int commentCount(String gid) {
        return commentsOf(gid).size();
    }

    /** ctype of goods for coll/dolifecollect: 4 commodity, 7 bargain, 6 groupbuy. */
    public static int ctype(JsonObject g) {
        String t = s(g, "type");
        return t.equals("bargain") ? 7 : t.equals("groupbuy") ? 6 : 4;
    }

    protected JsonObject goods(JsonObject g, JsonObject me) {
        JsonObject o = new JsonObject();
        int id = i(g, "id");
        o.addProperty("id", id);
        o.addProperty("type", s(g, "type"));
        o.addProperty("type_name", s(g, "type").equals("commodity") ? "buying" : s(g, "type"));
        o.addProperty("name", s(g, "name"));
        o.addProperty("thumbnail", s(g, "thumbnail"));
        o.addProperty("price", s(g, "price"));
        o.addProperty("act_price", s(g, "act_price"));
        o.addProperty("vip_price", s(g, "vip_price"));
        o.addProperty("current_price", s(g, "act_price"));
        o.addProperty("is_vip_price", i(g, "is_vip_price"));
        o.addProperty("saled_count", i(g, "saled_count"));
        JsonObject shop = store.shop(i(g, "shop_id"));
        JsonObject city = shop == null ? null : store.city(i(shop, "area_id"));
        o.addProperty("agent_id", city == null ? 0 : i(city, "agent_id"));
        o.addProperty("is_collect", me != null && store.lifeCollects.contains(uid(me) + ":" + ctype(g) + ":" + id) ? 1 : 0);
        return o;
    }

    protected JsonObject shop(JsonObject sh, JsonObject me, double lat, double lng) {
        JsonObject o = new JsonObject();
        int id = i(sh, "id");
        JsonObject city = store.city(i(sh, "area_id"));
        o.addProperty("id", id);
        o.addProperty("agent_id", city == null ? 0 : i(city, "agent_id"));
        o.addProperty("name", s(sh, "name"));
        o.addProperty("title", s(sh, "name"));
        o.addProperty("logo", s(sh, "logo"));
        o.addProperty("thumb", s(sh, "logo"));
        o.addProperty("address", s(sh, "address"));
        o.addProperty("avg_score", s(sh, "avg_score"));
        o.addProperty("score", s(sh, "avg_score"));
        o.addProperty("avg_price", s(sh, "avg_price"));
        o.addProperty("comment_num", i(sh, "comment_num"));
        o.addProperty("discount", s(sh, "discount"));
        o.addProperty("is_vip_discount", i(sh, "is_vip_discount"));
        JsonObject scale = new JsonObject();
        scale.addProperty("scale", s(sh, "discount"));
        o.add("discount_info", scale);
        double k = km(lat, lng, d(sh, "lat"), d(sh, "lng"));
        JsonObject dist = new JsonObject();
        if (k < 1) {
            dist.addProperty("number", Math.round(k * 1000));
            dist.addProperty("unit", "m");
        } else {
            dist.addProperty("number", Math.round(k * 10) / 10.0);
            dist.addProperty("unit", "km");
        }
        o.add("distance", dist);
        o.add("groupbuy", titles(sh, "groupbuy"));
        o.add("bargains", titles(sh, "bargains"));
        o.addProperty("is_collect", me != null && store.lifeCollects.contains(uid(me) + ":1:" + id) ? 1 : 0);
        return o;
    }

    private static JsonArray titles(JsonObject sh, String key) {
        JsonArray a = new JsonArray();
        if (sh.has(key)) {
            for (JsonElement e : sh.getAsJsonArray(key)) {
                JsonObject t = new JsonObject();
                t.addProperty("title", e.getAsString());
                a.add(t);
            }
        }
        return a;
    }

    /** shop_info, goods (the first one) and associated.goods of a news item or a video. */
    private void links(JsonObject src, JsonObject o, JsonObject me) {
        JsonObject sh = store.shop(i(src, "shop_id"));
        if (sh != null) {
            JsonObject info = new JsonObject();
            info.addProperty("id", i(sh, "id"));
            info.addProperty("name", s(sh, "name"));
            info.addProperty("logo", s(sh, "logo"));
            info.addProperty("discount", s(sh, "discount"));
            o.add("shop_info", info);
        } else {
            o.add("shop_info", JsonNull.INSTANCE);
        }
        JsonArray list = new JsonArray();
        if (src.has("goods")) {
            for (JsonElement e : src.getAsJsonArray("goods")) {
                JsonObject g = store.goodsItem(e.getAsInt());
                if (g != null) list.add(goods(g, me));
            }
        }
        JsonObject assoc = new JsonObject();
        assoc.add("goods", list);
        o.add("associated", assoc);
        o.add("goods", list.size() > 0 ? list.get(0) : JsonNull.INSTANCE);
    }

    protected JsonObject news(JsonObject n, JsonObject me) {
        JsonObject o = new JsonObject();
        String gid = s(n, "gid");
        JsonArray cover = n.has("cover") ? n.getAsJsonArray("cover") : new JsonArray();
        JsonObject city = store.city(i(n, "area_id"));
        o.addProperty("itemType", cover.size() == 0 ? 1 : cover.size() == 1 ? 2 : 3);
        o.addProperty("gid", gid);
        o.addProperty("a_id", city == null ? 0 : i(city, "agent_id"));
        o.addProperty("agent_id", city == null ? 0 : i(city, "agent_id"));
        o.addProperty("area_id", i(n, "area_id"));
        o.addProperty("type", s(n, "type"));
        o.addProperty("source", s(n, "source"));
        o.addProperty("is_top", i(n, "is_top"));
        o.addProperty("is_hot", String.valueOf(i(n, "is_hot")));
        o.addProperty("created_at", s(n, "created_at"));
        o.addProperty("title", s(n, "title"));
        o.addProperty("view_num", i(n, "view_num"));
        o.add("cover", cover);
        o.addProperty("create_id", i(n, "create_id"));
        o.addProperty("like_num", store.count(store.likes, gid));
        o.addProperty("comment_num", commentCount(gid));
        o.addProperty("is_collect", collected(me, gid));
        links(n, o, me);
        return o;
    }

    protected JsonObject video(JsonObject v, JsonObject me) {
        JsonObject o = new JsonObject();
        String gid = s(v, "gid");
        o.addProperty("itemType", 4);
        o.addProperty("gid", gid);
        o.addProperty("id", gid);
        o.addProperty("vid", s(v, "vid"));
        o.addProperty("url", s(v, "url"));
        o.addProperty("cover", s(v, "cover"));
        o.addProperty("title", s(v, "title"));
        o.addProperty("created_at", s(v, "created_at"));
        o.addProperty("view_num", i(v, "view_num"));
        o.addProperty("is_top", i(v, "is_top"));
        o.addProperty("video_length", s(v, "video_length"));
        o.addProperty("like_num", store.count(store.likes, gid));
        o.addProperty("comment_num", commentCount(gid));
        int coll = store.count(store.collects, gid);
        o.addProperty("collection_num", coll);
        o.addProperty("collect_num", coll);
        o.addProperty("is_like", liked(me, gid));
        o.addProperty("is_collect", collected(me, gid));
        int creator = i(v, "create_id");
        o.addProperty("create_id", creator);
        o.addProperty("is_follow", me != null && store.follows.contains(uid(me) + ":" + creator) ? 1 : 0);
        o.add("create_user_info", author(creator));
        o.addProperty("area_id", i(v, "area_id"));
        links(v, o, me);
        return o;
    }

    protected JsonObject circle(JsonObject c, JsonObject me) {
        JsonObject o = new JsonObject();
        String gid = s(c, "gid");
        int u = i(c, "u_id");
        o.addProperty("itemType", 5);
        o.addProperty("gid", gid);
        o.addProperty("u_id", u);
        JsonObject info = author(u);
        o.add("u_info", info);
        o.addProperty("create_at", s(c, "created_at"));
        o.addProperty("created_at", s(c, "created_at"));
        o.addProperty("description", s(c, "description"));
        o.add("images", c.has("images") ? c.get("images") : new JsonArray());
        o.addProperty("topic_id", i(c, "topic_id"));
        JsonObject topic = store.find(store.topics, "id", String.valueOf(i(c, "topic_id")));
        o.addProperty("topic_name", topic == null ? "" : s(topic, "title"));
        o.add("location_info", c.has("location") ? c.get("location") : JsonNull.INSTANCE);
        o.addProperty("like_num", store.count(store.likes, gid));
        o.addProperty("is_like", liked(me, gid));
        JsonArray likes = new JsonArray();
        synchronized (store.likes) {
            for (String k : store.likes) {
                if (k.endsWith(":" + gid)) {
                    JsonObject l = new JsonObject();
                    JsonObject lu = store.user(Integer.parseInt(k.substring(0, k.indexOf(':'))));
                    l.addProperty("u_name", lu == null ? "" : displayName(lu));
                    likes.add(l);
                }
            }
        }
        o.add("likes", likes);
        JsonArray comments = new JsonArray();
        for (JsonObject m : commentsOf(gid)) {
            JsonObject x = new JsonObject();
            JsonObject mu = store.user(i(m, "user_id"));
            String name = mu == null ? "" : displayName(mu);
            x.addProperty("content", s(m, "content"));
            x.addProperty("nickname", name);
            x.addProperty("u_name", name);
            comments.add(x);
        }
        o.add("comments", comments);
        o.addProperty("comment_num", comments.size());
        return o;
    }

    /** The comments on a gid, newest first. */
    protected List<JsonObject> commentsOf(String gid) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (store.comments) {
            for (JsonObject c : store.comments) if (gid.equals(s(c, "target"))) out.add(0, c);
        }
        return out;
    }

    /** The nickname, or the masked phone as the app shows it when there is none. */
    protected static String displayName(JsonObject u) {
        String n = s(u, "nickname");
        if (!n.isEmpty()) return n;
        String p = s(u, "phone");
        return p.length() == 11 ? p.substring(0, 3) + "****" + p.substring(7) : p;
    }
}
