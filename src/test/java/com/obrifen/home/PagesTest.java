/*
 * Tests the web screens and an announcement screen while logged in as a user with no WeChat bound.
 * web() reaches the Robolectric shadow of the platform WebView that X5WebView returns from
 * getView. fromPage calls a method of the JavaScript bridge registered as "demo" the way a page
 * would, on a separate thread. Each check then reads the last URL loaded, the extra headers sent,
 * a toast, or the finishing state.
 */
package com.obrifen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.home.HomeTabDetailActivity;
import com.obrifen.activity.home.InviteMakeMoneyActivity;
import com.obrifen.activity.home.ShoppingDetailWebActivity;
import com.obrifen.activity.home.SystemMsgDetailActivity;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.widget.X5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/** The goods and banner web pages, a system announcement, the invite screen. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Before
    public void setUp() throws Exception {
        Home.setUp();
        // Logging in here gives every test a token, and the shopping page sends that token in its
        // Authorization header.
        TestSupport.logIn("13800000002"); // no WeChat bound
    }

    private static ShadowWebView web(android.app.Activity a) {
        return shadowOf((WebView) ((X5WebView) a.findViewById(R.id.webView)).getView());
    }

    /** Calls a bridge method the way the page does: on a thread of its own. */
    private static void fromPage(ShadowWebView web, String method) throws Exception {
        // Only public methods without parameters can be found this way. Bridge methods that take a
        // String are called by hand below.
        Object bridge = web.getJavascriptInterface("demo");
        Method m = bridge.getClass().getMethod(method);
        Thread t = new Thread(() -> {
            try {
                m.invoke(bridge);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        t.start();
        // join makes sure the bridge method has returned. Home.frames then runs whatever it posted
        // to the main looper, such as a loadUrl, before the test checks.
        t.join();
        Home.frames();
    }

    @Test
    public void shoppingPageSendsTheAppHeadersOnlyToItsOwnSitesAndAnswersThePage() throws Exception {
        String own = "http://12.app.dolife.me/buying_1";
        ShoppingDetailWebActivity page = Home.start(ShoppingDetailWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShoppingDetailWebActivity.class).putExtra("url", own));
        ShadowWebView web = web(page);
        assertEquals(own, web.getLastLoadedUrl());
        // The app headers, with the bearer token, go along with the URL on this host.
        assertEquals("Bearer " + PreferenceManager.instance().getToken(), web.getLastAdditionalHttpHeaders().get("Authorization"));

        PreferenceManager.instance().saveLatitude("34.7");
        PreferenceManager.instance().saveLongitude("113.6");
        fromPage(web, "getLocationOnAndroid");
        // The stored latitude and longitude are passed back to the page as one "lat,lng" argument
        // of a javascript: URL.
        assertEquals("javascript:locationForResponse('34.7,113.6')", web.getLastLoadedUrl());
        fromPage(web, "getWeChatIsInstall");
        // The test environment has no WeChat package installed, so the page is told 'false'.
        assertEquals("javascript:isInstallWechat('false')", web.getLastLoadedUrl());
        fromPage(web, "backhomepage");
        assertTrue(page.isFinishing());

        // A URL on the backend's own host is loaded with no extra headers, unlike the host above.
        String other = TestSupport.server().getBaseUrl() + "/shop_1";
        ShoppingDetailWebActivity plain = Home.start(ShoppingDetailWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShoppingDetailWebActivity.class).putExtra("url", other));
        assertEquals(other, web(plain).getLastLoadedUrl());
        assertNull(web(plain).getLastAdditionalHttpHeaders());
    }

    @Test
    public void bannerPageShowsItsTitleAndAsksForWeChatBeforeSharing() throws Exception {
        String link = TestSupport.server().getBaseUrl() + "/page/banner_1";
        HomeTabDetailActivity page = Home.start(HomeTabDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeTabDetailActivity.class)
                        .putExtra("title", "郑州美食节").putExtra("link", link));
        // The title bar text comes from the "title" extra.
        assertEquals("郑州美食节", ((AppTitleBar) page.findViewById(R.id.app_title_bar)).getTitle().getText().toString());
        ShadowWebView web = web(page);
        assertEquals(link, web.getLastLoadedUrl());

        Object bridge = web.getJavascriptInterface("demo");
        Thread t = new Thread(() -> {
            try {
                // This bridge method takes a JSON string, so it is found with a String parameter
                // type and called with a share payload.
                bridge.getClass().getMethod("getWxonShareOnAndroid", String.class)
                        .invoke(bridge, "{\"title\":\"美食节\",\"desc\":\"来吃\",\"link\":\"" + link + "\",\"imgUrl\":\"\"}");
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        t.start();
        t.join();
        Home.frames();
        // An empty bind value means no WeChat account is bound for this user.
        assertEquals("", PreferenceManager.instance().getBind());
        assertEquals("您尚未安装微信客户端", TestSupport.toast()); // not bound: WeChat sign-in is asked for first
    }

    @Test
    public void announcementShowsItsTitleDateAndContent() throws Exception {
        SystemMsgDetailActivity msg = Home.start(SystemMsgDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SystemMsgDetailActivity.class).putExtra("id", "1"));
        // The title arrives with the backend's answer, so the test waits for it.
        TestSupport.waitFor(() -> "欢迎使用".equals(Home.text(msg.getWindow().getDecorView(), R.id.news_title)));
        assertTrue(Home.text(msg.getWindow().getDecorView(), R.id.created_at).startsWith("2023-11-"));
        // The content is put into the WebView with loadDataWithBaseURL, not loaded from a URL, so
        // the test checks that the data passed is not empty.
        assertTrue(shadowOf((WebView) msg.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.length() > 0);
    }

    @Test
    public void inviteScreenOpens() {
        InviteMakeMoneyActivity invite = Home.start(InviteMakeMoneyActivity.class, null);
        assertTrue(TestSupport.shows(invite.getWindow().getDecorView(), "邀请好友，一起赚钱"));
    }
}
