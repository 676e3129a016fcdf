/* Part of the stand-in for the app's backend (see BackendServer): the login/* routes. SMS codes are
 * random and printed to the log; WeChat can't be had, so login/weixin and login/bind_weixin derive
 * the openid from the code the app got ("openid-" + code). */
package stubserver;

import com.google.gson.JsonObject;

public class LoginApi extends Api {

    public LoginApi(Store store) {
        super(store);
    }

    /** The openid WeChat would give for this authorisation code. */
    public static String openidOf(String code) {
        // Any non-empty code is accepted here, and the same code always yields the same openid,
        // unlike WeChat, which answers an invalid or already-used code with an error.
        return "openid-" + code;
    }

    @Override
    public void register(BackendServer server) {
        server.any("/login/sendcode", this::sendcode);
        server.any("/login/verify", r -> {
            if (!store.checkCode(r.str("phone"), r.str("code"))) return err(1, "验证码错误");
            return ok();
        });
        server.any("/login/register", this::registerUser);
        server.any("/login/forget", this::forget);
        server.any("/login/login", r -> {
            JsonObject u = store.userByPhone(r.str("phone"));
            if (u == null || s(u, "password").isEmpty() || !s(u, "password").equals(r.str("password"))) {
                return err(1, "手机号或密码错误");
            }
            return session(u);
        });
        server.any("/login/logout", r -> {
            if (r.user() == null) return needLogin();
            store.dropToken(r.token);
            return ok();
        });
        server.any("/login/getuser", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            return ok(userData(u));
        });
        server.any("/login/weixin", r -> {
            if (r.str("code").isEmpty()) return err(1, "微信授权失败");
            String openid = openidOf(r.str("code"));
            JsonObject u = store.find(store.users, "openid", openid);
            if (u != null) return session(u);
            JsonObject data = new JsonObject();
            data.addProperty("openid", openid);
            JsonObject o = err(3, "请绑定手机号");
            o.add("data", data);
            return o;
        });
        server.any("/login/bind", this::bind);
        server.any("/login/bind_weixin", r -> {
            JsonObject u = r.user();
            if (u == null) return needLogin();
            if (r.str("code").isEmpty()) return err(1, "微信授权失败");
            String openid = openidOf(r.str("code"));
            JsonObject other = store.find(store.users, "openid", openid);
            if (other != null && other != u) return err(1, "该微信已绑定其他账号");
            u.addProperty("openid", openid);
            return ok();
        });
    }

    private Object sendcode(Req r) {
        String phone = r.str("phone");
        if (!phone.matches("1\\d{10}")) return err(1, "手机号格式不正确");
        JsonObject u = store.userByPhone(phone);
        String type = r.str("type");
        if ("1".equals(type) && u != null && !s(u, "password").isEmpty()) return err(1, "该手机号已注册");
        if ("2".equals(type) && u == null) return err(1, "该手机号未注册");
        store.newCode(phone);
        return ok();
    }

    private Object registerUser(Req r) {
        String phone = r.str("phone");
        if (!store.checkCode(phone, r.str("code"))) return err(1, "验证码错误");
        Object bad = checkPassword(r);
        if (bad != null) return bad;
        JsonObject u = store.userByPhone(phone);
        if (u != null && !s(u, "password").isEmpty()) return err(1, "该手机号已注册");
        if (u == null) u = newUser(phone);
        u.addProperty("password", r.str("password"));
        store.useCode(phone);
        return session(u);
    }

    private Object forget(Req r) {
        String phone = r.str("phone");
        JsonObject u = store.userByPhone(phone);
        if (u == null) return err(1, "该手机号未注册");
        if (!store.checkCode(phone, r.str("code"))) return err(1, "验证码错误");
        Object bad = checkPassword(r);
        if (bad != null) return bad;
        u.addProperty("password", r.str("password"));
        store.useCode(phone);
        return ok();
    }

    private Object bind(Req r) {
        String phone = r.str("phone");
        String openid = r.str("openid");
        if (openid.isEmpty()) return err(1, "缺少微信信息");
        if (!store.checkCode(phone, r.str("code"))) return err(1, "验证码错误");
        JsonObject owner = store.find(store.users, "openid", openid);
        JsonObject u = store.userByPhone(phone);
        if (owner != null && owner != u) return err(1, "该微信已绑定其他账号");
        if (u != null && !s(u, "openid").isEmpty() && !s(u, "openid").equals(openid)) {
            return err(1, "该手机号已绑定其他微信");
        }
        if (u == null) u = newUser(phone);
        u.addProperty("openid", openid);
        store.useCode(phone);
        return session(u);
    }

    private static Object checkPassword(Req r) {
        String p = r.str("password");
        if (p.length() < 6) return err(1, "密码至少6位");
        if (!p.equals(r.str("repeat_password"))) return err(1, "两次输入的密码不一致");
        return null;
    }

    private JsonObject newUser(String phone) {
        JsonObject u = new JsonObject();
        u.addProperty("id", store.nextId());
        u.addProperty("phone", phone);
        u.addProperty("password", "");
        u.addProperty("nickname", "");
        u.addProperty("headimgurl", "");
        u.addProperty("openid", "");
        u.addProperty("unionid", "");
        u.addProperty("is_cert", 0);
        u.addProperty("cert_name", "");
        u.addProperty("area_id", 1);
        u.addProperty("sex", 0);
        u.addProperty("province", "");
        u.addProperty("city", "");
        u.addProperty("country", "");
        u.addProperty("is_pusher", 0);
        u.addProperty("created_at", Store.now());
        store.users.add(u);
        return u;
    }

    /** {token, user} for a user who has just logged in. */
    private JsonObject session(JsonObject u) {
        JsonObject data = new JsonObject();
        data.addProperty("token", store.newToken(u));
        data.add("user", loginUser(u));
        return ok(data);
    }

    /** login/getuser's data. */
    private JsonObject userData(JsonObject u) {
        JsonObject o = loginUser(u);
        o.addProperty("is_pusher", String.valueOf(i(u, "is_pusher")));
        o.addProperty("cert_name", s(u, "cert_name"));
        o.addProperty("province", s(u, "province"));
        o.addProperty("city", s(u, "city"));
        o.addProperty("country", s(u, "country"));
        o.addProperty("sex", i(u, "sex"));
        return o;
    }
}
