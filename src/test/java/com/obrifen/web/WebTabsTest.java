/*
 * Checks how the local-life and circle tabs load the city's pages. It covers the login gate, the
 * first URL and the From, Authorization and agentid headers, link handling in the WebViewClient,
 * stepping back and exiting, the title bar's way out of order detail, rebuilding the circle tab
 * after a city change, and the no-network error page with its retry. assertAppHeaders is the
 * header check the tests share. The city-change test edits the shared test server's user and city
 * records and puts them back in a finally block, so later tests see the default city again.
 */
package com.obrifen.web;

import static com.obrifen.web.WebTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.obrifen.MainActivity;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.bean.eventbean.MyBean;
import com.obrifen.fragment.locallifefragment.LocalLifeFragment;
import com.obrifen.fragment.vipfragment.VipFragment;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.widget.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/** The local-life and circle tabs: the city's page with the app's headers, links, back, rebuild, error page. */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {

    /**
     * Reads the headers of the view's last load; the token length check stops an empty token from
     * passing as plain "Bearer ".
     */
    private static void assertAppHeaders(ShadowWebView web, String agent) {
        Map<String, String> h = web.getLastAdditionalHttpHeaders();
        assertEquals("duduappp", h.get("From"));
        assertEquals("Bearer " + PreferenceManager.instance().getToken(), h.get("Authorization"));
        assertTrue(PreferenceManager.instance().getToken().length() > 0);
        assertEquals(agent, h.get("agentid"));
    }

    @Test
    public void localLifeTabAsksLoginThenLoadsCityPageWithHeaders() throws Exception {
        String base = cityUrl();
        MainActivity main = startApp();
        main.findViewById(R.id.ll_local_life).performClick();
        // A logged-out tap on the tab starts LoginActivity instead of opening the tab.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The city URL preference is filled from the backend after start, so the test waits for it
        // before logging in.
        TestSupport.waitFor(() -> base.equals(PreferenceManager.instance().getUrl()));
        TestSupport.logIn("13800000001");
        LocalLifeFragment life = tab(main, R.id.ll_local_life, LocalLifeFragment.class);
        ShadowWebView web = shadow(web(life.getView(), R.id.tx_webview));
        assertEquals(base + "/", web.getLastLoadedUrl());
        // This user's default city gives agent "2".
        assertAppHeaders(web, "2");
    }

    @Test
    public void circleTabLoadsVipPageAndIsRebuiltAfterCityChange() throws Exception {
        String base = cityUrl();
        MainActivity main = startAppAndLogin("13800000001");
        VipFragment circle = tab(main, R.id.ll_local_circle, VipFragment.class);
        ShadowWebView web = shadow(web(circle.getView(), R.id.tx_webview));
        assertEquals(base + "/vip", web.getLastLoadedUrl());
        assertAppHeaders(web, "2");

        // another city is picked (洛阳, agent 4): the backend holds it as the user's, MyBean is
        // posted, and the home tab takes the city's address and agent from the backend
        assertEquals("2", PreferenceManager.instance().getAgent_id());
        JsonObject user = TestSupport.server().getStore().user(1);
        JsonObject city = TestSupport.server().getStore().city(3);
        String cityUrl = city.get("url").getAsString();
        // The test server's records are shared, so the finally block puts back the user's area and
        // the city's URL.
        try {
            user.addProperty("area_id", 3);
            city.addProperty("url", base + "/city4");
            EventBus.getDefault().post(new MyBean());
            // The backend's answer to MyBean is stored as the new page URL, and the test waits for
            // it.
            TestSupport.waitFor(() -> (base + "/city4").equals(PreferenceManager.instance().getUrl()));
            // Going to home and back rebuilds the circle tab, and the old fragment leaves the
            // fragment manager.
            main.findViewById(R.id.ll_home).performClick();
            VipFragment rebuilt = tab(main, R.id.ll_local_circle, VipFragment.class);
            assertNotSame(circle, rebuilt);
            assertFalse(main.getSupportFragmentManager().getFragments().contains(circle));
            web = shadow(web(rebuilt.getView(), R.id.tx_webview));
            assertEquals(base + "/city4/vip", web.getLastLoadedUrl());
            // The rebuilt tab sends the new city's agent id.
            assertAppHeaders(web, "4");
        } finally {
            user.addProperty("area_id", 1);
            city.addProperty("url", cityUrl);
        }
    }

    @Test
    public void appLinksKeepHeadersOtherLinksAndPayLinksDoNot() throws Exception {
        cityUrl();
        MainActivity main = startAppAndLogin("13800000001");
        LocalLifeFragment life = tab(main, R.id.ll_local_life, LocalLifeFragment.class);
        X5WebView view = web(life.getView(), R.id.tx_webview);
        ShadowWebView web = shadow(view);
        android.webkit.WebViewClient client = web.getWebViewClient();

        // An app-host link returns true: the view loads it itself and attaches the app headers
        // again.
        assertTrue(client.shouldOverrideUrlLoading(inner(view), "http://12.app.dolife.me/shop?id=3"));
        assertEquals("http://12.app.dolife.me/shop?id=3", web.getLastLoadedUrl());
        assertAppHeaders(web, "2");

        // A link to any other host returns false and is left to the WebView, so the last loaded
        // URL stays unchanged.
        assertFalse(client.shouldOverrideUrlLoading(inner(view), "https://elsewhere.example/page"));
        assertEquals("http://12.app.dolife.me/shop?id=3", web.getLastLoadedUrl());

        // A weixin: link is handed to the system as an ACTION_VIEW intent with the same data.
        assertTrue(client.shouldOverrideUrlLoading(inner(view), "weixin://wap/pay?prepayid=1"));
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", pay.getDataString());
    }

    @Test
    public void backStepsOnePageAtATimeThenExitsOnSecondPress() throws Exception {
        String base = cityUrl();
        MainActivity main = startAppAndLogin("13800000001");
        LocalLifeFragment life = tab(main, R.id.ll_local_life, LocalLifeFragment.class);
        X5WebView view = web(life.getView(), R.id.tx_webview);
        // Three pages of history, so two back presses step back before the tab's home page.
        navigate(view, base + "/", base + "/shop", base + "/goods");

        pressBack(main);
        assertEquals(base + "/shop", view.getUrl());
        pressBack(main);
        assertEquals(base + "/", view.getUrl());
        assertFalse(main.isFinishing());

        // at the tab's home page back leaves the app, on the second press
        pressBack(main);
        // At the home page the first press only shows the exit toast.
        assertEquals("再按一次退出程序", TestSupport.toast());
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void titleBackLeavesOrderDetailForHome() throws Exception {
        String base = cityUrl();
        MainActivity main = startAppAndLogin("13800000001");
        VipFragment circle = tab(main, R.id.ll_local_circle, VipFragment.class);
        X5WebView view = web(circle.getView(), R.id.tx_webview);
        navigate(view, base + "/vip", ORDER);

        // Back from order detail loads the tab's home page with headers instead of stepping back
        // through history.
        circle.getView().findViewById(R.id.app_title_back).performClick();
        assertEquals(base + "/vip", shadow(view).getLastLoadedUrl());
        assertAppHeaders(shadow(view), "2");
    }

    @Test
    public void noNetworkShowsErrorPageAndRetryLoadsHome() throws Exception {
        String base = cityUrl();
        startAppAndLogin("13800000001");
        // With both network types cleared, the restarted app sees no connection.
        TestSupport.finishAll();  // the app is closed, and started again without a network
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        MainActivity main = startApp();
        LocalLifeFragment life = tab(main, R.id.ll_local_life, LocalLifeFragment.class);
        // A visible retry button inside the loading view shows that the error page is up.
        Button retry = findButton(life.getView().findViewById(R.id.loading), "点击重试");
        assertNotNull("error page shown", retry);
        assertFalse(life.getView().findViewById(R.id.swipe_layout).isShown());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        // With Wi-Fi connected again, retry shows the page area and loads the tab's home page with
        // headers.
        retry.performClick();
        assertTrue(life.getView().findViewById(R.id.swipe_layout).isShown());
        ShadowWebView web = shadow(web(life.getView(), R.id.tx_webview));
        assertEquals(base + "/", web.getLastLoadedUrl());
        assertAppHeaders(web, "2");
    }

    /**
     * Depth-first search that returns the first shown Button whose text equals the given text, or
     * null if there is none; contentEquals compares the CharSequence label directly.
     */
    private static Button findButton(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText()) && v.isShown()) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
