/* Part of the stand-in for the app's backend (see BackendServer): the video routes (list, detail,
 * the publisher's shop and goods, publishing an uploaded video) and the mixed "choice" feed. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

public class VideoApi extends Api {

    /** Items per page of homepage/choice. */
    static final int CHOICE_PAGE = 10;

    public VideoApi(Store store) {
        super(store);
    }

    /** The city's videos, top first then newest. */
    static List<JsonObject> videosOfArea(Store store, int area) {
        List<JsonObject> out = store.where(store.videos, "area_id", area);
        out.sort(HomeApi.TOP_NEWEST);
        return out;
    }

    @Override
    public void register(BackendServer server) {
        server.get("/v/list", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject v : Store.page(videosOfArea(store, store.areaOf(r)), r.num("page", 1), r.num("count", 10))) {
                a.add(video(v, r.user()));
            }
            return ok(a);
        });
        server.get("/v/index", r -> {
            JsonObject v = store.video(r.str("gid"));
            if (v == null) return err(1, "视频不存在");
            v.addProperty("view_num", i(v, "view_num") + 1);
            JsonObject o = video(v, r.user());
            o.add("goods", o.getAsJsonObject("associated").get("goods"));
            return ok(o);
        });
        server.get("/v/getshop", r -> {
            if (r.user() == null) return needLogin();
            JsonObject sh = store.find(store.shops, "owner_id", String.valueOf(uid(r.user())));
            if (sh == null) return err(9, "您还没有店铺");
            JsonObject o = new JsonObject();
            o.addProperty("id", i(sh, "id"));
            o.addProperty("name", s(sh, "name"));
            o.addProperty("logo", s(sh, "logo"));
            return ok(o);
        });
        server.get("/v/getgoods", r -> {
            if (r.user() == null) return needLogin();
            JsonObject data = new JsonObject();
            for (String t : new String[]{"bargain", "commodity", "groupbuy"}) data.add(t, new JsonArray());
            for (JsonObject sh : store.where(store.shops, "owner_id", uid(r.user()))) {
                for (JsonObject g : store.where(store.goods, "shop_id", i(sh, "id"))) {
                    data.getAsJsonArray(s(g, "type")).add(goods(g, r.user()));
                }
            }
            return ok(data);
        });
        server.any("/v/add", this::add);
        server.post("/v/upload", r -> {
            if (r.user() == null) return needLogin();
            Req.FilePart f = r.files.get("video");
            if (f == null || f.bytes.length == 0) return err(1, "缺少视频文件");
            JsonObject o = new JsonObject();
            o.addProperty("url", store.saveFile(f.filename, f.bytes));
            return ok(o);
        });
        server.get("/homepage/choice", this::choice);
    }

    /** Publishes a video uploaded to the video cloud stand-in (vid, cover from /vod/upload). */
    private Object add(Req r) {
        JsonObject me = r.user();
        if (me == null) return needLogin();
        if (i(me, "is_cert") != 2) return err(1, "请先完成实名认证");
        String title = r.str("title").trim();
        if (title.isEmpty()) return err(1, "请输入视频标题");
        JsonObject up;
        synchronized (store.vod) {
            up = store.vod.get(r.str("vid"));
        }
        if (up == null) return err(1, "视频未上传");
        JsonObject v = new JsonObject();
        v.addProperty("gid", "v" + store.nextId());
        v.addProperty("vid", r.str("vid"));
        v.addProperty("area_id", i(me, "area_id") > 0 ? i(me, "area_id") : 1);
        v.addProperty("title", title);
        v.addProperty("url", s(up, "url"));
        v.addProperty("cover", r.str("cover").isEmpty() ? s(up, "imageUrl") : r.str("cover"));
        v.addProperty("create_id", uid(me));
        v.addProperty("created_at", Store.now());
        v.addProperty("view_num", 0);
        v.addProperty("is_top", 0);
        v.addProperty("video_length", r.str("video_length"));
        v.addProperty("video_size", r.str("video_size"));
        // associated: {"goods":[{"type":..,"id":..}]} for goods, or a one-field object with the shop id
        JsonArray goods = new JsonArray();
        String assoc = r.str("associated").trim();
        if (!assoc.isEmpty()) {
            try {
                JsonObject a = new JsonParser().parse(assoc).getAsJsonObject();
                if (a.has("goods")) {
                    for (JsonElement e : a.getAsJsonArray("goods")) {
                        JsonObject g = store.goodsItem(i(e.getAsJsonObject(), "id"));
                        if (g == null || store.shop(i(g, "shop_id")) == null
                                || i(store.shop(i(g, "shop_id")), "owner_id") != uid(me)) {
                            return err(1, "只能关联自己店铺的商品");
                        }
                        goods.add(i(g, "id"));
                    }
                } else {
                    for (String k : a.keySet()) {
                        JsonObject sh = store.shop(i(a, k));
                        if (sh == null || i(sh, "owner_id") != uid(me)) return err(1, "只能关联自己的店铺");
                        v.addProperty("shop_id", i(sh, "id"));
                    }
                }
            } catch (RuntimeException e) {
                return err(1, "关联信息格式不正确");
            }
        }
        v.add("goods", goods);
        store.videos.add(v);
        JsonObject data = new JsonObject();
        data.addProperty("gid", s(v, "gid"));
        return ok(data);
    }

    /**
     * The mixed feed of the city: news (item types 1-3), videos (4) and circle posts (5), newest
     * first. "offset" is where this page starts (0 on refresh, else the offset the last page
     * answered); the answer's offset is where the next page starts.
     */
    private Object choice(Req r) {
        int area = store.areaOf(r);
        JsonObject me = r.user();
        List<JsonObject> all = store.where(store.news, "area_id", area);
        all.addAll(store.where(store.videos, "area_id", area));
        all.addAll(store.where(store.circles, "area_id", area));
        all.sort((a, b) -> Long.compare(Long.parseLong(s(b, "created_at")), Long.parseLong(s(a, "created_at"))));
        int offset = r.num("offset", 0);
        JsonArray data = new JsonArray();
        for (JsonObject x : Store.slice(all, offset, CHOICE_PAGE)) {
            if (x.has("u_id")) data.add(circle(x, me));
            else if (x.has("vid")) data.add(video(x, me));
            else data.add(news(x, me));
        }
        JsonObject o = ok(data);
        o.addProperty("offset", offset + data.size());
        return o;
    }
}
