/* Part of the stand-in for the app's backend (see BackendServer): the account's routes (profile and
 * user/edit, addresses, follows and fans, home pages, announcements and notifications, collections). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MineApi extends Api {

    public MineApi(Store store) {
        super(store);
    }

    /** user/edit's fields: the text ones and the int ones. */
    private static final String[] TEXT_FIELDS = {"nickname", "cert_name", "headimgurl", "province", "city", "country"};
    private static final String[] INT_FIELDS = {"sex", "is_cert", "area_id"};

    @Override
    public void register(BackendServer server) {
        server.any("/user/edit", this::userEdit);
        server.get("/user/info", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            JsonObject o = new JsonObject();
            for (String k : new String[]{"is_member", "order_pay", "order_verification", "order_comment", "order_count", "credit"}) {
                o.addProperty(k, i(u, k));
            }
            o.addProperty("credit_sign", u.has("credit_sign") ? s(u, "credit_sign") : "0");
            o.addProperty("is_sign", u.has("is_sign") ? s(u, "is_sign") : "0");
            o.addProperty("money", u.has("money") ? s(u, "money") : "0.00");
            o.addProperty("nickname", s(u, "nickname"));
            o.addProperty("headimgurl", s(u, "headimgurl"));
            o.addProperty("is_cert", i(u, "is_cert"));
            return ok(o);
        });

        server.get("/address/list", r -> {
            if (r.user() == null) return needLogin();
            List<JsonObject> mine = store.where(store.addresses, "user_id", uid(r.user()));
            mine.sort((a, b) -> Integer.compare(i(b, "defaulted"), i(a, "defaulted")));
            JsonArray a = new JsonArray();
            for (JsonObject x : mine) a.add(address(x));
            return ok(a);
        });
        server.get("/address/add", r -> {
            if (r.user() == null) return needLogin();
            JsonObject x = new JsonObject();
            x.addProperty("id", store.nextId());
            x.addProperty("user_id", uid(r.user()));
            Object bad = fillAddress(x, r, true);
            if (bad != null) return bad;
            boolean first = store.where(store.addresses, "user_id", uid(r.user())).isEmpty();
            if (first) x.addProperty("defaulted", 1);
            if (i(x, "defaulted") == 1) clearDefault(uid(r.user()));
            store.addresses.add(x);
            return ok(address(x));
        });
        server.get("/address/edit", r -> {
            if (r.user() == null) return needLogin();
            JsonObject x = myAddress(r);
            if (x == null) return err(1, "地址不存在");
            Object bad = fillAddress(new JsonObject(), r, false);
            if (bad != null) return bad;
            if (r.num("defaulted", 0) == 1) clearDefault(uid(r.user()));
            fillAddress(x, r, false);
            return ok(address(x));
        });
        server.get("/address/delete", r -> {
            if (r.user() == null) return needLogin();
            JsonObject x = myAddress(r);
            if (x == null) return err(1, "地址不存在");
            store.addresses.remove(x);
            List<JsonObject> rest = store.where(store.addresses, "user_id", uid(r.user()));
            if (i(x, "defaulted") == 1 && !rest.isEmpty()) rest.get(0).addProperty("defaulted", 1);
            return ok();
        });

        server.any("/homepage/follow", r -> {
            if (r.user() == null) return needLogin();
            int target = r.num("target_id", 0);
            if (store.user(target) == null) return err(1, "用户不存在");
            if (target == uid(r.user())) return err(1, "不能关注自己");
            // type 0 follows, 1 unfollows
            store.toggle(store.follows, uid(r.user()) + ":" + target, r.num("type", 0) == 0);
            JsonObject data = new JsonObject();
            data.addProperty("fansNum", store.count(store.follows, String.valueOf(target)));
            return ok(data);
        });
        server.get("/homepage/delvideo", r -> {
            if (r.user() == null) return needLogin();
            JsonObject v = store.video(r.str("gid"));
            if (v == null || i(v, "create_id") != uid(r.user())) return err(1, "视频不存在");
            store.videos.remove(v);
            return ok();
        });
        server.get("/homepage/my", r -> {
            if (r.user() == null) return needLogin();
            return ok(homePage(uid(r.user()), r.user()));
        });
        server.get("/homepage/others", r -> {
            int target = r.num("target_id", 0);
            if (store.user(target) == null) return err(1, "用户不存在");
            return ok(homePage(target, r.user()));
        });
        server.get("/homepage/fans", r -> {
            if (r.user() == null) return needLogin();
            List<JsonObject> fans = new ArrayList<>();
            for (String k : store.keys(store.follows, "")) {
                String[] p = k.split(":");
                if (Integer.parseInt(p[1]) == uid(r.user())) fans.add(person(Integer.parseInt(p[0]), r.user()));
            }
            return ok(Store.array(Store.page(fans, r.num("page", 1), r.num("count", 10))));
        });
        server.get("/homepage/myfollow", r -> {
            if (r.user() == null) return needLogin();
            List<JsonObject> list = new ArrayList<>();
            for (String k : store.keys(store.follows, uid(r.user()) + ":")) list.add(person(Integer.parseInt(k), r.user()));
            return ok(Store.array(Store.page(list, r.num("page", 1), r.num("count", 10))));
        });

        server.get("/announce/list", r -> {
            List<JsonObject> all = newestFirst(new ArrayList<>(store.announcements));
            JsonArray a = new JsonArray();
            for (JsonObject n : Store.after(all, r.num("last_id", 0), r.num("count", 10))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"title", "description", "thumbnail", "created_at"}) o.addProperty(k, s(n, k));
                o.addProperty("id", i(n, "id"));
                a.add(o);
            }
            return ok(a);
        });
        server.get("/announce/*/detail", r -> {
            JsonObject n = store.find(store.announcements, "id", r.pathVar(0));
            if (n == null) return err(1, "公告不存在");
            JsonObject o = new JsonObject();
            for (String k : new String[]{"title", "description", "content", "thumbnail", "created_at"}) o.addProperty(k, s(n, k));
            o.addProperty("id", i(n, "id"));
            return ok(o);
        });
        server.get("/announce/user/notifications", r -> {
            if (r.user() == null) return needLogin();
            List<JsonObject> all = newestFirst(store.where(store.notifications, "user_id", uid(r.user())));
            JsonArray a = new JsonArray();
            for (JsonObject n : Store.after(all, r.num("last_id", 0), r.num("count", 10))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"title", "content", "jump_url", "created_at"}) o.addProperty(k, s(n, k));
                o.addProperty("id", i(n, "id"));
                o.addProperty("status", i(n, "status"));
                a.add(o);
            }
            return ok(a);
        });
        server.get("/announce/user/*/read", r -> {
            if (r.user() == null) return needLogin();
            JsonObject n = store.find(store.notifications, "id", r.pathVar(0));
            if (n == null || i(n, "user_id") != uid(r.user())) return err(1, "消息不存在");
            n.addProperty("status", 2);
            return ok();
        });

        server.get("/coll/shop", r -> {
            if (r.user() == null) return needLogin();
            List<JsonObject> list = new ArrayList<>();
            for (String k : store.keys(store.lifeCollects, uid(r.user()) + ":1:")) {
                JsonObject sh = store.shop(Integer.parseInt(k));
                if (sh != null) list.add(shop(sh, r.user(), r.dbl("lat", d(sh, "lat")), r.dbl("lng", d(sh, "lng"))));
            }
            return ok(Store.array(Store.page(list, r.num("page", 1), r.num("count", 10))));
        });
        server.get("/coll/goods", r -> {
            if (r.user() == null) return needLogin();
            List<JsonObject> list = new ArrayList<>();
            for (String k : store.keys(store.lifeCollects, uid(r.user()) + ":")) {
                String[] p = k.split(":");
                if (p[0].equals("1")) continue;
                JsonObject g = store.goodsItem(Integer.parseInt(p[1]));
                if (g == null) continue;
                JsonObject o = goods(g, r.user());
                o.addProperty("type", ctype(g)); // here the type is 4, 6 or 7
                list.add(o);
            }
            return ok(Store.array(Store.page(list, r.num("page", 1), r.num("count", 10))));
        });
        server.get("/coll/video", r -> {
            if (r.user() == null) return needLogin();
            List<JsonObject> list = new ArrayList<>();
            for (String gid : store.keys(store.collects, uid(r.user()) + ":")) {
                JsonObject v = store.video(gid);
                if (v != null) list.add(video(v, r.user()));
            }
            return ok(Store.array(Store.page(list, r.num("page", 1), r.num("count", 10))));
        });
        server.get("/coll/news", r -> {
            if (r.user() == null) return needLogin();
            List<JsonObject> list = new ArrayList<>();
            for (String gid : store.keys(store.collects, uid(r.user()) + ":")) {
                JsonObject n = store.newsItem(gid);
                if (n != null) list.add(news(n, r.user()));
            }
            return ok(Store.array(Store.page(list, r.num("page", 1), r.num("count", 10))));
        });
    }

    /** Partial update: only the fields sent change. */
    private Object userEdit(Req r) {
        JsonObject u = r.user();
        if (u == null) return needLogin();
        if (r.has("nickname") && r.str("nickname").trim().isEmpty()) return err(1, "昵称不能为空");
        if (r.has("area_id") && store.city(r.num("area_id", 0)) == null) return err(1, "城市不存在");
        if (r.has("sex") && (r.num("sex", -1) < 0 || r.num("sex", -1) > 2)) return err(1, "性别不正确");
        for (String k : TEXT_FIELDS) if (r.has(k)) u.addProperty(k, r.str(k).trim());
        for (String k : INT_FIELDS) if (r.has(k)) u.addProperty(k, r.num(k, 0));
        return ok();
    }

    private JsonObject myAddress(Req r) {
        JsonObject x = store.find(store.addresses, "id", String.valueOf(r.num("id", -1)));
        return x != null && i(x, "user_id") == uid(r.user()) ? x : null;
    }

    private void clearDefault(int userId) {
        for (JsonObject x : store.where(store.addresses, "user_id", userId)) x.addProperty("defaulted", 0);
    }

    /** Copies the sent address fields; on add, every text field must be there. */
    private static Object fillAddress(JsonObject x, Req r, boolean all) {
        String[] keys = {"realname", "mobile", "address", "area"};
        for (String k : keys) {
            if ((all || r.has(k)) && r.str(k).trim().isEmpty()) return err(1, "请填写完整的收货信息");
        }
        if ((all || r.has("mobile")) && !r.str("mobile").matches("1\\d{10}")) return err(1, "手机号格式不正确");
        for (String k : keys) if (r.has(k)) x.addProperty(k, r.str(k).trim());
        if (r.has("defaulted")) x.addProperty("defaulted", r.num("defaulted", 0) == 1 ? 1 : 0);
        else if (all) x.addProperty("defaulted", 0);
        return null;
    }

    private static JsonObject address(JsonObject x) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i(x, "id"));
        o.addProperty("realname", s(x, "realname"));
        o.addProperty("mobile", s(x, "mobile"));
        o.addProperty("address", s(x, "address"));
        o.addProperty("area", s(x, "area"));
        o.addProperty("defaulted", i(x, "defaulted"));
        return o;
    }

    /** A row of the fans / follows lists. */
    private JsonObject person(int userId, JsonObject me) {
        JsonObject o = author(userId);
        o.addProperty("followed", store.count(store.follows, String.valueOf(userId)));
        o.addProperty("is_follow", store.follows.contains(uid(me) + ":" + userId) ? 1 : 0);
        return o;
    }

    private JsonObject homePage(int userId, JsonObject me) {
        JsonObject o = new JsonObject();
        o.addProperty("fansNum", store.count(store.follows, String.valueOf(userId)));
        o.addProperty("followNum", store.keys(store.follows, userId + ":").size());
        o.addProperty("isFollow", store.follows.contains(uid(me) + ":" + userId) ? 1 : 0);
        o.add("info", author(userId));
        JsonArray videos = new JsonArray();
        List<JsonObject> mine = store.where(store.videos, "create_id", userId);
        mine.sort(HomeApi.TOP_NEWEST);
        for (JsonObject v : mine) videos.add(video(v, me));
        o.add("videos", videos);
        return o;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        list.sort((a, b) -> Long.compare(Long.parseLong(s(b, "created_at")), Long.parseLong(s(a, "created_at"))));
        return list;
    }
}
