/*
 * Tests the agreement page's request headers, the push broadcast receiver, the JavaScript share
 * bridge that opens TestActivity's share panel, and the payment page's hand-off to WeChat. Push
 * messages are sent as broadcasts to the app's package with a JSON extra, and their effects are
 * read from the EventBus, PreferenceManager and the started intents. The bridge is called on a
 * separate thread, as a page would call it, and the test then waits for the popup it opens.
 */
package com.obrifen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.JsAction;
import com.obrifen.activity.TestActivity;
import com.obrifen.activity.home.HomeTabDetailActivity;
import com.obrifen.activity.login.DealActivity;
import com.obrifen.bean.eventbean.EventLogout;
import com.obrifen.utils.PreferenceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/** The agreement page, the push receiver and the JS bridge with TestActivity's share panel. */
@RunWith(RobolectricTestRunner.class)
public class AgreementPushBridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Starts the backend before each test. Only some tests log in.
        TestSupport.server();
    }

    @Test
    public void theAgreementPageLoadsWithItsHeaders() throws Exception {
        TestSupport.logIn("13800000001");
        DealActivity deal = Robolectric.buildActivity(DealActivity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) deal.findViewById(R.id.webView));
        // The agreement URL is fixed and does not come from the backend's base URL.
        assertEquals("http://api.sample.example/protocol_register", web.getLastLoadedUrl());
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertEquals("duduappp", headers.get("From"));
        // The token in the Authorization header is the one the login above stored.
        assertEquals("Bearer " + PreferenceManager.instance().getToken(), headers.get("Authorization"));
        assertEquals("2", headers.get("agentid"));
        // a page that is not http(s) shows the error state
        web.getWebViewClient().onPageFinished((WebView) deal.findViewById(R.id.webView), "about:blank");
        assertTrue(TestSupport.shows(deal.getWindow().getDecorView(), "你访问的链接不存在"));
    }

    @Test
    public void aLogoutPushDropsTheTokenAndTellsTheScreens() throws Exception {
        TestSupport.logIn("13800000001");
        LogoutListener screen = new LogoutListener();
        // The listener stands in for an open screen. It is registered on the same default bus that
        // the receiver posts to.
        EventBus.getDefault().register(screen);
        // setPackage makes the broadcast reach the app's own receiver. The JSON extra's type field
        // chooses what the receiver does.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .setPackage("com.obrifen").putExtra("cn.jpush.android.EXTRA", "{\"type\":\"logout\"}"));
        // The token is checked only after the event has arrived.
        TestSupport.waitFor(() -> screen.told);
        assertEquals("", PreferenceManager.instance().getToken());
    }

    @Test
    public void openingANewsPushOpensTheDetailWithItsTitleAndLink() throws Exception {
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage("com.obrifen")
                .putExtra("cn.jpush.android.EXTRA",
                        "{\"type\":\"UserNotification\",\"data\":{\"title\":\"停水通知\",\"jump_url\":\"http://h5.example/n/7\"}}"));
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity below
        // can still take it.
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeTabDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("停水通知", opened.getStringExtra("title"));
        assertEquals("http://h5.example/n/7", opened.getStringExtra("link"));
        // The screen is started from a receiver, not from an activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for such starts.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aNotificationWithoutExtrasIsIgnored() throws Exception {
        TestSupport.logIn("13800000001");
        String token = PreferenceManager.instance().getToken();
        for (String action : new String[]{"cn.jpush.android.intent.NOTIFICATION_RECEIVED",
                "cn.jpush.android.intent.NOTIFICATION_OPENED"}) {
            // Only the alert text is set and there is no JSON extra, so neither action should do
            // anything.
            app.sendBroadcast(new Intent(action).setPackage("com.obrifen")
                    .putExtra("cn.jpush.android.ALERT", "停水通知"));
            // Idling the main looper lets the receiver run before the checks below.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Nothing was started and the token is unchanged, so both broadcasts were ignored.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(token, PreferenceManager.instance().getToken());
    }

    @Test
    public void thePagesShareCallOpensThePanelAndTheSharePathRuns() throws Exception {
        // The share panel belongs to TestActivity, so one is set up before the bridge is called.
        Robolectric.buildActivity(TestActivity.class).setup();
        // the page calls the bridge from the WebView's own thread
        Thread page = new Thread(() -> new JsAction().getWxonShareOnAndroid(
                "{\"title\":\"本地好店\",\"desc\":\"快来看看\",\"link\":\"http://h5.example/s/1\",\"imgUrl\":\"http://h5.example/i.png\"}"));
        page.start();
        page.join();
        // The bridge call comes from another thread, so the panel shows up later on the main
        // thread and the test waits for it.
        TestSupport.waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        View panel = latestPopup().getContentView();
        panel.findViewById(R.id.wechat).performClick();
        assertEquals("您尚未安装微信客户端", TestSupport.toast());
        // Tapping WeChat without the app installed shows a toast and closes the panel.
        assertFalse(latestPopup().isShowing());

        // with WeChat on the device the share goes to the share service, which can't reach it here
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package under WeChat's package name makes the app treat WeChat as present.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // This call runs on the test thread, not on a separate one, and the panel still has to be
        // waited for.
        new JsAction().getWxonShareOnAndroid("{\"title\":\"t\",\"desc\":\"d\",\"link\":\"http://h5.example/s/2\",\"imgUrl\":\"\"}");
        TestSupport.waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        latestPopup().getContentView().findViewById(R.id.friend).performClick();
        TestSupport.waitFor(() -> "分享失败啦".equals(TestSupport.toast()));
    }

    @Test
    public void thePaymentPagesTurnToWeChatOpensWeChat() {
        TestActivity pay = Robolectric.buildActivity(TestActivity.class).setup().get();
        WebView web = pay.findViewById(R.id.x5_webview);
        String wechatPay = "weixin://wap/pay?prepayid%3Dwx1&package=1&noncestr=1&sign=1";
        // Returning true means the WebView does not load the weixin: URL itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, wechatPay));
        Intent open = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The URL is handed to the system unchanged, inside an ACTION_VIEW intent.
        assertEquals(wechatPay, open.getDataString());
    }

    private PopupWindow latestPopup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    /** Stands for a screen that listens for the logout event. */
    public static class LogoutListener {
        boolean told;

        @Subscribe
        public void on(EventLogout e) {
            told = true;
        }
    }
}
