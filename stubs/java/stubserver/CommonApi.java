/* Part of the stand-in for the app's backend (see BackendServer): common/upload (keeps the file and
 * answers the URL this server serves it at), common/getSignature (temporary credentials for the
 * video cloud, which can't be had) and the video cloud's own stand-in routes /vod/upload and
 * /vod/play, which accept only those credentials. */
package stubserver;

import com.google.gson.JsonObject;

public class CommonApi extends Api {

    private static final long CREDENTIAL_LIFE_MS = 60 * 60 * 1000L;

    public CommonApi(Store store) {
        super(store);
    }

    @Override
    public void register(BackendServer server) {
        server.post("/common/upload", r -> {
            if (r.user() == null) return needLogin();
            Req.FilePart f = r.files.get("_file");
            if (f == null && !r.files.isEmpty()) f = r.files.values().iterator().next();
            if (f == null || f.bytes.length == 0) return err(1, "请选择要上传的文件");
            String url = store.saveFile(f.filename, f.bytes);
            JsonObject o = ok();
            o.addProperty("url", url);
            JsonObject data = new JsonObject();
            data.addProperty("url", url);
            o.add("data", data);
            return o;
        });
        server.any("/common/getSignature", this::signature);
        server.post("/vod/upload", this::vodUpload);
        server.any("/vod/play", r -> {
            if (!valid(r)) return err(403, "InvalidAccessKeyId: 凭证无效或已过期");
            JsonObject v = vodVideo(r.str("videoId"));
            if (v == null) return err(404, "视频不存在");
            return ok(v);
        });
    }

    /**
     * Temporary credentials, in the shape of an STS AssumeRole answer under "response". The keys
     * are given both as the service writes them (RequestId, Credentials, AccessKeyId...) and with a
     * lower-case first letter, so a bean of either spelling reads them.
     */
    private Object signature(Req r) {
        String keyId = "STS.stub" + hex(8);
        String secret = hex(16);
        String token = hex(24);
        String requestId = hex(4) + "-" + hex(2) + "-" + hex(2) + "-" + hex(6);
        long expires = Store.millis() + CREDENTIAL_LIFE_MS;
        JsonObject cred = new JsonObject();
        cred.addProperty("accessKeyId", keyId);
        cred.addProperty("accessKeySecret", secret);
        cred.addProperty("securityToken", token);
        cred.addProperty("expires", expires);
        cred.addProperty("user_id", uid(r.user()));
        synchronized (store.credentials) {
            store.credentials.put(keyId, cred);
        }
        String expiration = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new java.util.Date(expires));
        JsonObject upper = new JsonObject();
        upper.addProperty("AccessKeyId", keyId);
        upper.addProperty("AccessKeySecret", secret);
        upper.addProperty("SecurityToken", token);
        upper.addProperty("Expiration", expiration);
        JsonObject lower = new JsonObject();
        lower.addProperty("accessKeyId", keyId);
        lower.addProperty("accessKeySecret", secret);
        lower.addProperty("securityToken", token);
        lower.addProperty("expiration", expiration);
        JsonObject resp = new JsonObject();
        resp.addProperty("RequestId", requestId);
        resp.addProperty("requestId", requestId);
        resp.add("Credentials", upper);
        resp.add("credentials", lower);
        JsonObject o = ok();
        o.add("response", resp);
        o.add("Response", resp);
        o.addProperty("oss_id", "stub-bucket");
        o.addProperty("region", "oss-stub");
        return o;
    }

    private Object vodUpload(Req r) {
        if (!valid(r)) return err(403, "InvalidAccessKeyId: 凭证无效或已过期");
        Req.FilePart video = r.files.get("video");
        if (video == null || video.bytes.length == 0) return err(1, "缺少视频文件");
        Req.FilePart image = r.files.get("image");
        String videoId = hex(16);
        JsonObject v = new JsonObject();
        v.addProperty("videoId", videoId);
        v.addProperty("url", store.saveFile(video.filename, video.bytes));
        v.addProperty("imageUrl", image == null ? "" : store.saveFile(image.filename, image.bytes));
        v.addProperty("coverUrl", v.get("imageUrl").getAsString());
        v.addProperty("duration", 0);
        synchronized (store.vod) {
            store.vod.put(videoId, v);
        }
        JsonObject data = new JsonObject();
        data.addProperty("videoId", videoId);
        data.addProperty("imageUrl", v.get("imageUrl").getAsString());
        return ok(data);
    }

    /** The video cloud's record of a video: an upload here, or a seeded video by its vid. */
    private JsonObject vodVideo(String videoId) {
        JsonObject v;
        synchronized (store.vod) {
            v = store.vod.get(videoId);
        }
        JsonObject listed = store.find(store.videos, "vid", videoId);
        if (v == null && listed == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("videoId", videoId);
        o.addProperty("url", listed != null ? s(listed, "url") : s(v, "url"));
        o.addProperty("coverUrl", listed != null ? s(listed, "cover") : s(v, "coverUrl"));
        o.addProperty("duration", listed != null ? durationMs(s(listed, "video_length")) : i(v, "duration"));
        return o;
    }

    /** video_length as the app sends it: seconds, or "mm:ss"; in milliseconds. */
    static long durationMs(String length) {
        try {
            String[] p = length.trim().split(":");
            double sec = 0;
            for (String x : p) sec = sec * 60 + Double.parseDouble(x);
            return (long) (sec * 1000);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** True when the accessKeyId (with its secret or token, when sent) was handed out and is still valid. */
    private boolean valid(Req r) {
        JsonObject c;
        synchronized (store.credentials) {
            c = store.credentials.get(r.str("accessKeyId"));
        }
        if (c == null || c.get("expires").getAsLong() < Store.millis()) return false;
        if (r.has("accessKeySecret") && !r.str("accessKeySecret").equals(s(c, "accessKeySecret"))) return false;
        return !r.has("securityToken") || r.str("securityToken").equals(s(c, "securityToken"));
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        Store.RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
