/* Part of the stand-in for the app's backend (see BackendServer): the home tab's routes (home page,
 * banners, cities, position, news, comments, likes and collects, search). Lists come from the data
 * of the city asked for (area_id) or the user's city. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HomeApi extends Api {

    public HomeApi(Store store) {
        super(store);
    }

    /** Top items first, then newest first. */
    static final Comparator<JsonObject> TOP_NEWEST = (a, b) -> {
        int t = Integer.compare(i(b, "is_top"), i(a, "is_top"));
        return t != 0 ? t : Long.compare(Long.parseLong(s(b, "created_at")), Long.parseLong(s(a, "created_at")));
    };

    @Override
    public void register(BackendServer server) {
        server.get("/news/list", r -> ok(newsList(newsOfArea(store.areaOf(r), null), r, r.user())));
        server.get("/nav/index", r -> {
            JsonArray a = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject n : newsOfArea(store.areaOf(r), null)) {
                String t = s(n, "type").isEmpty() ? "头条" : s(n, "type");
                if (seen.contains(t)) continue;
                seen.add(t);
                JsonObject o = new JsonObject();
                o.addProperty("name", t);
                a.add(o);
            }
            return ok(a);
        });
        server.get("/news/index", r -> {
            JsonObject n = store.newsItem(r.str("gid"));
            if (n == null) return err(1, "资讯不存在");
            n.addProperty("view_num", i(n, "view_num") + 1);
            JsonObject o = news(n, r.user());
            o.addProperty("content", s(n, "content"));
            o.addProperty("author", s(n, "author"));
            o.add("goods", o.getAsJsonObject("associated").get("goods"));
            return ok(o);
        });
        server.get("/banner/list", this::banners);
        server.get("/area/list", r -> {
            Map<String, JsonArray> byLetter = new TreeMap<>();
            synchronized (store.cities) {
                for (JsonObject c : store.cities) {
                    String l = s(c, "letter");
                    if (!byLetter.containsKey(l)) byLetter.put(l, new JsonArray());
                    byLetter.get(l).add(cityInfo(c));
                }
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byLetter.entrySet()) {
                JsonObject g = new JsonObject();
                g.addProperty("letter", e.getKey());
                g.add("city", e.getValue());
                data.add(g);
            }
            return ok(data);
        });
        server.get("/area/index", r -> {
            JsonObject c = r.user() == null ? null : store.city(i(r.user(), "area_id"));
            if (c == null) c = store.city(1);
            return ok(cityInfo(c));
        });
        server.get("/user/position", this::position);
        server.get("/homepage/index", this::homepage);
        server.get("/comment/list", this::commentList);
        server.get("/comment/add", this::commentAdd);
        server.get("/coll/collect", r -> {
            if (r.user() == null) return needLogin();
            String gid = r.str("gid");
            if (store.video(gid) == null && store.newsItem(gid) == null) return err(1, "内容不存在");
            store.toggle(store.collects, uid(r.user()) + ":" + gid, r.num("type", 1) == 1);
            return ok();
        });
        server.get("/coll/dolifecollect", r -> {
            if (r.user() == null) return needLogin();
            int ctype = r.num("ctype", 0);
            int id = r.num("target_id", 0);
            boolean exists = ctype == 1 ? store.shop(id) != null : store.goodsItem(id) != null;
            if (!exists) return err(1, "商品或店铺不存在");
            store.toggle(store.lifeCollects, uid(r.user()) + ":" + ctype + ":" + id, r.num("type", 1) == 1);
            return ok();
        });
        server.get("/coll/like", r -> {
            if (r.user() == null) return needLogin();
            String gid = r.str("gid");
            if (store.video(gid) == null && store.newsItem(gid) == null && store.comment(gid) == null
                    && store.circle(gid) == null) {
                return err(1, "内容不存在");
            }
            store.toggle(store.likes, uid(r.user()) + ":" + gid, r.num("type", 1) == 1);
            JsonObject data = new JsonObject();
            data.addProperty("like_num", store.count(store.likes, gid));
            return ok(data);
        });
        server.get("/announce/user/*/delete", r -> {
            if (r.user() == null) return needLogin();
            JsonObject n = store.find(store.notifications, "id", r.pathVar(0));
            if (n == null || i(n, "user_id") != uid(r.user())) return err(1, "消息不存在");
            store.notifications.remove(n);
            return ok();
        });
        server.get("/search/shop", r -> {
            String kw = r.str("keyword");
            JsonObject city = store.city(store.areaOf(r));
            JsonArray a = new JsonArray();
            for (JsonObject sh : store.where(store.shops, "area_id", store.areaOf(r))) {
                String text = s(sh, "name") + " " + s(sh, "address") + " " + sh.get("groupbuy") + " " + sh.get("bargains");
                if (contains(text, kw)) a.add(shop(sh, r.user(), d(city, "lat"), d(city, "lng")));
            }
            return ok(a);
        });
        server.get("/search/video", r -> {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject v : VideoApi.videosOfArea(store, store.areaOf(r))) {
                if (contains(s(v, "title"), r.str("keyword"))) hits.add(v);
            }
            JsonArray a = new JsonArray();
            for (JsonObject v : Store.page(hits, r.num("page", 1), r.num("count", 10))) a.add(video(v, r.user()));
            return ok(a);
        });
        server.get("/search/news", r -> ok(newsList(newsOfArea(store.areaOf(r), r.str("keyword")), r, r.user())));
    }

    /** The city's news, top first then newest, filtered by keyword (title or source) when given. */
    List<JsonObject> newsOfArea(int area, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : store.where(store.news, "area_id", area)) {
            if (contains(s(n, "title") + " " + s(n, "source"), keyword)) out.add(n);
        }
        out.sort(TOP_NEWEST);
        return out;
    }

    private JsonArray newsList(List<JsonObject> all, Req r, JsonObject me) {
        JsonArray a = new JsonArray();
        for (JsonObject n : Store.page(all, r.num("page", 1), r.num("count", 10))) a.add(news(n, me));
        return a;
    }

    private JsonObject cityInfo(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i(c, "id"));
        o.addProperty("name", s(c, "name"));
        o.addProperty("letter", s(c, "letter"));
        o.addProperty("agent_id", i(c, "agent_id"));
        o.addProperty("url", s(c, "url"));
        o.addProperty("is_hot", i(c, "is_hot"));
        return o;
    }

    private Object banners(Req r) {
        int area = store.areaOf(r);
        JsonObject me = r.user();
        JsonObject city = store.city(area);
        JsonArray a = new JsonArray();
        for (JsonObject b : store.where(store.banners, "area_id", area)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", i(b, "id"));
            o.addProperty("name", s(b, "name"));
            o.addProperty("image_url", s(b, "image_url"));
            o.addProperty("link", s(b, "link"));
            o.addProperty("need_login", i(b, "need_login"));
            a.add(o);
        }
        JsonObject o = ok(a);
        // There is nothing to receive without an account; a user has not received today's packet.
        o.addProperty("is_receive_redenvelope", me == null);
        o.addProperty("is_exist_redenvelope", city != null && i(city, "redenvelope") == 1);
        o.addProperty("is_pusher", me == null ? 0 : i(me, "is_pusher"));
        return o;
    }

    private Object position(Req r) {
        double lat = r.dbl("lat", 0), lng = r.dbl("lng", 0);
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        synchronized (store.cities) {
            for (JsonObject c : store.cities) {
                double k = km(lat, lng, d(c, "lat"), d(c, "lng"));
                if (k < bestKm) {
                    bestKm = k;
                    best = c;
                }
            }
        }
        if (best == null) return err(1, "没有开通的城市");
        JsonObject o = new JsonObject();
        o.addProperty("is_agent_city", bestKm < 60);
        o.addProperty("area_id", i(best, "id"));
        o.addProperty("agent_id", i(best, "agent_id"));
        o.addProperty("city_name", s(best, "name"));
        return ok(o);
    }

    private Object homepage(Req r) {
        int area = store.areaOf(r);
        JsonObject me = r.user();
        JsonObject o = ok();
        boolean unread = false;
        if (me != null) {
            for (JsonObject n : store.where(store.notifications, "user_id", uid(me))) unread |= i(n, "status") != 2;
        }
        o.addProperty("has_unread_message", unread);
        JsonArray goods = new JsonArray();
        for (JsonObject sh : store.where(store.shops, "area_id", area)) {
            for (JsonObject g : store.where(store.goods, "shop_id", i(sh, "id"))) goods.add(goods(g, me));
        }
        o.add("recommend_goods", goods);
        JsonArray videos = new JsonArray();
        for (JsonObject v : Store.page(VideoApi.videosOfArea(store, area), 1, 4)) videos.add(video(v, me));
        o.add("recommend_video", videos);
        JsonArray news = new JsonArray();
        for (JsonObject n : Store.page(newsOfArea(area, null), 1, 5)) news.add(news(n, me));
        o.add("recommend_news", news);
        // The ticker under the banner: what the city's pushers (users with is_pusher 1) share.
        JsonArray ticker = new JsonArray();
        for (JsonObject u : store.where(store.users, "is_pusher", 1)) {
            if (i(u, "area_id") == area) ticker.add(displayName(u) + " 正在分享本地好店，邀请好友一起赚");
        }
        o.add("distribution", ticker);
        return o;
    }

    private Object commentList(Req r) {
        String gid = r.str("gid");
        List<JsonObject> all = commentsOf(gid);
        JsonArray a = new JsonArray();
        for (JsonObject c : Store.page(all, r.num("page", 1), r.num("count", 10))) {
            JsonObject u = store.user(i(c, "user_id"));
            String cg = s(c, "gid");
            JsonObject o = new JsonObject();
            o.addProperty("gid", cg);
            o.addProperty("content", s(c, "content"));
            o.addProperty("parent_gid", s(c, "parent_gid"));
            o.addProperty("u_id", i(c, "user_id"));
            o.addProperty("u_name", u == null ? "" : displayName(u));
            o.addProperty("mobile", u == null ? "" : s(u, "phone"));
            o.addProperty("u_headimgurl", u == null ? "" : s(u, "headimgurl"));
            o.addProperty("like_num", store.count(store.likes, cg));
            o.addProperty("is_like", liked(r.user(), cg));
            o.addProperty("created_at", s(c, "created_at"));
            a.add(o);
        }
        JsonObject o = ok(a);
        o.addProperty("total", all.size());
        return o;
    }

    private Object commentAdd(Req r) {
        if (r.user() == null) return needLogin();
        String gid = r.str("gid");
        String content = r.str("content").trim();
        if (content.isEmpty()) return err(1, "请输入评论内容");
        if (store.video(gid) == null && store.newsItem(gid) == null && store.circle(gid) == null) {
            return err(1, "内容不存在");
        }
        JsonObject c = new JsonObject();
        c.addProperty("gid", "m" + store.nextId());
        c.addProperty("target", gid);
        c.addProperty("user_id", uid(r.user()));
        c.addProperty("content", content);
        c.addProperty("parent_gid", r.str("parent_gid"));
        c.addProperty("created_at", Store.now());
        store.comments.add(c);
        JsonObject data = new JsonObject();
        data.addProperty("gid", s(c, "gid"));
        return ok(data);
    }
}
