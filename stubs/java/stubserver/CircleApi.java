/* Part of the stand-in for the app's backend (see BackendServer): the local circle's routes (posts
 * of the city, by topic; topics; places nearby; publishing a post). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CircleApi extends Api {

    public CircleApi(Store store) {
        super(store);
    }

    @Override
    public void register(BackendServer server) {
        server.get("/circle/list", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : Store.page(posts(r), r.num("page", 1), r.num("count", 10))) a.add(circle(c, r.user()));
            return ok(a);
        });
        server.get("/circle/topic", r -> {
            JsonArray a = new JsonArray();
            synchronized (store.topics) {
                for (JsonObject t : store.topics) a.add(t.deepCopy());
            }
            return ok(a);
        });
        server.get("/circle/partnum", r -> {
            List<JsonObject> posts = posts(r);
            Set<Integer> members = new HashSet<>();
            for (JsonObject c : posts) members.add(i(c, "u_id"));
            JsonObject o = new JsonObject();
            o.addProperty("members", members.size());
            o.addProperty("circles", posts.size());
            return ok(o);
        });
        server.get("/circle/nearby", r -> {
            final double lat = r.dbl("lat", 0), lng = r.dbl("lng", 0);
            List<JsonObject> list = new ArrayList<>(store.places);
            list.sort((a, b) -> Double.compare(km(lat, lng, d(a, "lat"), d(a, "lng")), km(lat, lng, d(b, "lat"), d(b, "lng"))));
            JsonArray a = new JsonArray();
            for (JsonObject p : Store.slice(list, 0, 20)) {
                JsonObject o = new JsonObject();
                o.addProperty("name", s(p, "name"));
                o.addProperty("address", s(p, "address"));
                o.addProperty("lng", s(p, "lng"));
                o.addProperty("lat", s(p, "lat"));
                a.add(o);
            }
            JsonObject o = ok();
            o.add("result", a);
            return o;
        });
        server.post("/circle/add", this::add);
    }

    /** The city's posts, newest first, of one topic when topic_id is sent and not 0. */
    private List<JsonObject> posts(Req r) {
        int topic = r.num("topic_id", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.where(store.circles, "area_id", store.areaOf(r))) {
            if (topic == 0 || i(c, "topic_id") == topic) out.add(c);
        }
        out.sort((a, b) -> Long.compare(Long.parseLong(s(b, "created_at")), Long.parseLong(s(a, "created_at"))));
        return out;
    }

    private Object add(Req r) {
        JsonObject me = r.user();
        if (me == null) return needLogin();
        String text = r.str("description").trim();
        JsonArray images = new JsonArray();
        if (!r.str("images").trim().isEmpty()) {
            try {
                for (JsonElement e : new JsonParser().parse(r.str("images")).getAsJsonArray()) images.add(e.getAsString());
            } catch (RuntimeException e) {
                return err(1, "图片格式不正确");
            }
        }
        if (text.isEmpty() && images.size() == 0) return err(1, "请输入内容或选择图片");
        int topic = r.num("topic_id", 0);
        if (topic != 0 && store.find(store.topics, "id", String.valueOf(topic)) == null) return err(1, "话题不存在");
        int area = store.areaOf(r);
        if (store.city(area) == null) return err(1, "城市不存在");
        JsonObject c = new JsonObject();
        c.addProperty("gid", "c" + store.nextId());
        c.addProperty("area_id", area);
        c.addProperty("u_id", uid(me));
        c.addProperty("topic_id", topic);
        c.addProperty("description", text);
        c.add("images", images);
        if (!r.str("name").isEmpty()) {
            JsonObject loc = new JsonObject();
            loc.addProperty("name", r.str("name"));
            loc.addProperty("address", r.str("address"));
            loc.addProperty("lng", r.str("lng"));
            loc.addProperty("lat", r.str("lat"));
            c.add("location", loc);
        }
        c.addProperty("created_at", Store.now());
        store.circles.add(c);
        JsonObject data = new JsonObject();
        data.addProperty("gid", s(c, "gid"));
        return ok(data);
    }
}
