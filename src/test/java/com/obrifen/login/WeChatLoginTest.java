/*
 * Tests WeChat sign-in: the login screen's answer when WeChat is not installed, and how
 * WXEntryActivity handles authorization answers. A bound account logs in, an unbound one goes on
 * to BindPhoneActivity, while a cancel, a refused code or an unreadable server answer leave the
 * login screen open. answer() builds each response through the WeChat SDK's MMessageActV2 channel
 * and launches WXEntryActivity with the resulting intent, while the LoginActivity from setUp stays
 * open so the tests can watch it finish or stay.
 */
package com.obrifen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.login.BindPhoneActivity;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import stubserver.BackendServer;

/** WeChat sign-in: the login screen, WeChat's answer to WXEntryActivity, and binding a phone. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Starts WXEntryActivity with a SendAuth answer, built and sent by the WeChat SDK's own channel. */
    private static WXEntryActivity answer(int errCode, String code) {
        // toBundle copies errCode, code and state into the bundle carried by the intent.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wechat_sdk_juyoo";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.obrifen";
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        // The shadow application records the started intent instead of launching it, so it is
        // taken from the queue next.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // WeChat marks its answers with its token; the SDK refuses an intent without it
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // In every case WXEntryActivity handles the answer in setup and finishes at once.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertTrue(entry.isFinishing());
        return entry;
    }

    @Test
    public void withoutWeChatTheScreenSaysSo() {
        // No WeChat client is installed under Robolectric, so the tap only shows a toast.
        TestSupport.tap(login, R.id.wechat_login);
        assertEquals("您尚未安装微信客户端", TestSupport.toast());
    }

    @Test
    public void aBoundAccountIsLoggedIn() throws Exception {
        // An accepted code for a bound account saves the session; user id "1" matches the password
        // login for the same phone.
        answer(BaseResp.ErrCode.ERR_OK, "wx-13800000001");
        TestSupport.waitFor(login::isFinishing);
        assertTrue(PreferenceManager.instance().getToken().length() > 0);
        assertEquals("1", PreferenceManager.instance().getUserId());
    }

    @Test
    public void anAnswerWithoutTheNicknameLeavesTheScreenOpen() throws Exception {
        // a server whose sign-in answer lacks the user's nickname, which the screen can't read
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", ex -> {
            byte[] body = "{\"errcode\":0,\"data\":{\"token\":\"t1\",\"user\":{\"id\":1}}}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        other.start();
        try {
            // Points the app's requests at this one-route server for the sign-in below.
            System.setProperty("api.server", "http://127.0.0.1:" + other.getAddress().getPort());
            answer(BaseResp.ErrCode.ERR_OK, "wx-13800000001");
            // String.valueOf turns a missing toast into "null", so startsWith never meets a null.
            TestSupport.waitFor(() -> String.valueOf(TestSupport.toast()).startsWith("数据解析异常"));
            // Drains the looper so a pending finish would have run before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(login.isFinishing());
        } finally {
            other.stop(0);
        }
    }

    @Test
    public void aCancelledAuthorisationSendsNothing() {
        // A cancelled answer starts no sign-in, so the token stays empty and the screen stays
        // open.
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertEquals("", PreferenceManager.instance().getToken());
    }

    @Test
    public void aCodeTheServerRefusesShowsItsMessage() throws Exception {
        // An empty code is refused by the server, whose message is shown as a toast.
        answer(BaseResp.ErrCode.ERR_OK, "");
        TestSupport.waitFor(() -> "微信授权失败".equals(TestSupport.toast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void anUnboundAccountBindsAPhoneAndLogsIn() throws Exception {
        // An unbound account finishes the login screen and starts BindPhoneActivity with an openid
        // of "openid-" plus the code, here openid-wx-new-user.
        answer(BaseResp.ErrCode.ERR_OK, "wx-new-user");
        TestSupport.waitFor(login::isFinishing);
        BindPhoneActivity bind = TestSupport.startNext(login);
        assertEquals("openid-wx-new-user", bind.getIntent().getStringExtra("openid"));

        TestSupport.type(bind, R.id.phone, "13912340002");
        TestSupport.tap(bind, R.id.get_code);
        TextView getCode = bind.findViewById(R.id.get_code);
        TestSupport.waitFor(() -> getCode.getText().toString().startsWith("重新获取("));
        // Binding uses the code the server issued for this phone, then saves the session and the
        // masked nickname 139****0002.
        TestSupport.type(bind, R.id.code, BackendServer.lastCode("13912340002"));
        TestSupport.tap(bind, R.id.login);
        TestSupport.waitFor(bind::isFinishing);
        assertTrue(PreferenceManager.instance().getToken().length() > 0);
        assertEquals("139****0002", PreferenceManager.instance().getNickName());
    }
}
