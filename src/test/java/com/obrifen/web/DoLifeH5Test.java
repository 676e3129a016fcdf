/*
 * Drives DoLifeH5Activity under Robolectric, either from the mine tab's VIP entry or started
 * directly with a "url" extra, and checks what its X5WebView loads and with which headers. Back
 * handling is checked through both the title bar and the system back: the screen steps back
 * through page history, and it finishes once no history is left. The bridge test calls the Js and
 * Js2 objects through fromPage, as the page would, and reads each answer from the shadow web
 * view's last loaded URL. Login, agent id and the test server's user store are shared static
 * state, so each test sets them before the activity opens.
 */
package com.obrifen.web;

import static com.obrifen.web.WebTest.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.obrifen.MainActivity;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.mineactivity.DoLifeH5Activity;
import com.obrifen.bean.eventbean.EventWheat;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.fragment.minefragment.MineFragment;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.widget.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/** The H5 container the mine tab opens for the shop, order and VIP pages. */
@RunWith(RobolectricTestRunner.class)
public class DoLifeH5Test {

    /**
     * Passes the page under the "url" extra and hands the controller to start, which drives the
     * lifecycle and returns the running activity.
     */
    private static DoLifeH5Activity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoLifeH5Activity.class).putExtra("url", url);
        return start(Robolectric.buildActivity(DoLifeH5Activity.class, intent));
    }

    @Test
    public void mineVipEntryOpensTheCityPageAndBackStepsThroughItThenCloses() throws Exception {
        // Every expected URL in this test is built from this city base.
        String base = cityUrl();
        MainActivity main = startAppAndLogin("13800000001");
        MineFragment mine = tab(main, R.id.ll_mine, MineFragment.class);
        mine.getView().findViewById(R.id.rl_tequan_vip).performClick();
        DoLifeH5Activity page = TestSupport.startNext(main);
        X5WebView view = (X5WebView) page.findViewById(R.id.tx_webview);
        // The VIP entry opens the city's "/vip" page, not a fixed address.
        assertEquals(base + "/vip", shadow(view).getLastLoadedUrl());
        // the token goes only to the app's own page hosts
        Map<String, String> h = shadow(view).getLastAdditionalHttpHeaders();
        // A null map counts as no headers, and the message prints the map so a failure shows which
        // headers were sent.
        assertTrue(String.valueOf(h), h == null || h.isEmpty());

        // Fills the view's history with two pages, so one back step has somewhere to land.
        navigate(view, base + "/vip", base + "/vip_buy");
        ((AppTitleBar) page.findViewById(R.id.app_title_bar)).getBack().performClick();
        assertEquals(base + "/vip", view.getUrl());
        // The title bar's back only steps the web page back while history remains; it does not
        // close the screen.
        assertFalse(page.isFinishing());
        // At the first page the system back has no history to use, so the screen finishes.
        pressBack(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void openedWithoutAPageBackCloses() throws Exception {
        // a good of a type the video screen doesn't know opens this screen with no url
        DoLifeH5Activity page = start(Robolectric.buildActivity(DoLifeH5Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), DoLifeH5Activity.class)));
        // Without a url there is no history, so the very first back press finishes the screen.
        pressBack(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void appHostGetsTheHeadersAndOrderDetailBackGoesToTheOrderList() throws Exception {
        TestSupport.logIn("13800000001");
        // The agent id is saved before the screen opens, because the headers are read when the
        // first page loads.
        PreferenceManager.instance().saveAgent_id("3");
        DoLifeH5Activity page = open(ORDER);
        X5WebView view = (X5WebView) page.findViewById(R.id.tx_webview);
        Map<String, String> h = shadow(view).getLastAdditionalHttpHeaders();
        assertEquals("duduappp", h.get("From"));
        assertEquals("Bearer " + PreferenceManager.instance().getToken(), h.get("Authorization"));
        // Without this check an empty token would still match "Bearer " plus an empty string.
        assertTrue(PreferenceManager.instance().getToken().length() > 0);
        assertEquals("3", h.get("agentid"));
        pressBack(page);
        // Back from order detail loads the order list with status=0 instead of stepping back, and
        // the cleared history stops a later back from returning to the detail.
        assertEquals(PreferenceManager.instance().getUrl() + "/user_orders?status=0", shadow(view).getLastLoadedUrl());
        assertTrue(shadow(view).wasClearHistoryCalled());
        assertFalse(page.isFinishing());
    }

    @Test
    public void bridgeAnswersThePageAndBindsOnlyACodeItAskedFor() throws Exception {
        String base = cityUrl();
        TestSupport.logIn("13800000001");
        JsonObject user = TestSupport.server().getStore().userByPhone("13800000001");
        // The openid is kept so the end of the test can show that the posted codes did not rebind
        // the user.
        String openid = user.get("openid").getAsString();
        DoLifeH5Activity page = open(base + "/page/cert");
        X5WebView view = (X5WebView) page.findViewById(R.id.tx_webview);
        X5WebView pay = (X5WebView) page.findViewById(R.id.tx_webview_2);
        final DoLifeH5Activity.Js js = (DoLifeH5Activity.Js) bridge(view);

        fromPage(() -> js.weChatPay("https://wx.tenpay.com/pay?prepay_id=8"));
        TestSupport.waitFor(() -> "https://wx.tenpay.com/pay?prepay_id=8".equals(shadow(pay).getLastLoadedUrl()));
        // The pay page runs in the second web view, with the asking page's address as its Referer.
        assertEquals(base + "/page/cert", shadow(pay).getLastAdditionalHttpHeaders().get("Referer"));

        final DoLifeH5Activity.Js2 js2 = (DoLifeH5Activity.Js2) bridge(pay);
        fromPage(() -> js2.showSource("ok"));
        ShadowLooper.idleMainLooper();
        // The result is posted, so it appears only after the main looper runs; here -1 and the
        // text come wrapped in single quotes.
        assertEquals("javascript:payCallback(-1,'ok')", shadow(view).getLastLoadedUrl());

        // the city picker's marker and a login's code are not this screen's to bind
        EventBus.getDefault().post(new EventWheat("未登录"));
        EventBus.getDefault().post(new EventWheat("login-code"));
        // The sleep gives the event bus time to deliver on another thread before the main looper
        // is drained.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(openid, user.get("openid").getAsString());

        // the user has WeChat bound, so a share opens the panel at once
        fromPage(() -> js.getWxonShareOnAndroid("{\"title\":\"t\",\"desc\":\"d\",\"link\":\"http://12.app.dolife.me/a\",\"imgUrl\":\"\"}"));
        TestSupport.waitFor(() -> popup() != null && popup().isShowing());
        popup().getContentView().findViewById(R.id.wechat).performClick();
        // WeChat is never marked installed in this test, so the wechat target ends in the
        // not-installed toast.
        assertEquals("您尚未安装微信客户端", TestSupport.toast());
    }
}
