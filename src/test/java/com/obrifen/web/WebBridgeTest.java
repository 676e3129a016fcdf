/*
 * Checks the JavaScript bridges that the local-life tab (LocalLifeFragment) and the circle tab
 * (VipFragment) attach to their web views. Each test fetches a bridge object with bridge(view),
 * calls it through fromPage as the page would, and reads the answer as the javascript: URL last
 * loaded into the main view. Payment runs in a second web view: its client decides which links it
 * keeps, and its Js2 bridge posts text back to the main view on the main thread. The share test
 * changes a stored user's openid on the shared test server, so boundUser and openidBefore hold
 * what tearDown needs to restore it for later tests.
 */
package com.obrifen.web;

import static com.obrifen.web.WebTest.*;
import static org.junit.Assert.*;

import android.view.View;

import com.google.gson.JsonObject;
import com.obrifen.MainActivity;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.bean.eventbean.EventWheat;
import com.obrifen.fragment.locallifefragment.LocalLifeFragment;
import com.obrifen.fragment.vipfragment.VipFragment;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.widget.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** What the tabs do when their pages call window.demo, and what they tell the page back. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /**
     * JSON the page passes to getWxonShareOnAndroid, with the title, desc, link and imgUrl fields
     * the share panel needs.
     */
    private static final String SHARE = "{\"title\":\"烩面节\",\"desc\":\"来吃\",\"link\":\"http://12.app.dolife.me/a\",\"imgUrl\":\"http://12.app.dolife.me/a.png\"}";

    /**
     * Set only by the share test; it stays null elsewhere, so tearDown leaves the store alone.
     */
    private JsonObject boundUser;
    private String openidBefore;

    @After
    public void tearDown() {
        if (boundUser != null) {
            boundUser.addProperty("openid", openidBefore);
        }
    }

    /**
     * cityUrl runs for its setup before the app starts; its return value is not needed here.
     */
    private LocalLifeFragment lifeTab(String phone) throws Exception {
        cityUrl();
        MainActivity main = startAppAndLogin(phone);
        return tab(main, R.id.ll_local_life, LocalLifeFragment.class);
    }

    @Test
    public void locationAndWeChatCheckAreAnsweredToThePage() throws Exception {
        LocalLifeFragment life = lifeTab("13800000001");
        X5WebView view = web(life.getView(), R.id.tx_webview);
        final LocalLifeFragment.Js js = (LocalLifeFragment.Js) bridge(view);

        fromPage(js::getLocationOnAndroid);
        // The answer arrives asynchronously, so the test waits for it instead of asserting at
        // once.
        TestSupport.waitFor(() -> "javascript:locationForResponse('34.768971,113.768288')"
                .equals(shadow(view).getLastLoadedUrl()));

        fromPage(js::getWeChatIsInstall);
        // WeChat is not yet marked installed, so the page hears 'false'.
        TestSupport.waitFor(() -> "javascript:isInstallWechat('false')".equals(shadow(view).getLastLoadedUrl()));
        weChatInstalled();
        fromPage(js::getWeChatIsInstall);
        // Asking again after weChatInstalled returns 'true', so the answer is worked out on each
        // call rather than kept from the first one.
        TestSupport.waitFor(() -> "javascript:isInstallWechat('true')".equals(shadow(view).getLastLoadedUrl()));
    }

    @Test
    public void weChatPayRunsInSecondViewAndItsResultReachesThePage() throws Exception {
        String base = TestSupport.server().getBaseUrl();
        LocalLifeFragment life = lifeTab("13800000001");
        X5WebView main = web(life.getView(), R.id.tx_webview);
        X5WebView pay = web(life.getView(), R.id.tx_webview_2);
        final LocalLifeFragment.Js js = (LocalLifeFragment.Js) bridge(main);

        fromPage(() -> js.weChatPay("https://wx.tenpay.com/pay?prepay_id=7"));
        TestSupport.waitFor(() -> "https://wx.tenpay.com/pay?prepay_id=7".equals(shadow(pay).getLastLoadedUrl()));
        // The main view is on base + "/", and that page becomes the pay page's Referer.
        assertEquals(base + "/", shadow(pay).getLastAdditionalHttpHeaders().get("Referer"));

        // WeChat not reported installed: the pay link is refused with a word
        assertFalse(shadow(pay).getWebViewClient().shouldOverrideUrlLoading(inner(pay), "weixin://wap/pay?x=1"));
        // The toast is the only visible sign that the weixin: link was refused.
        assertEquals("没有安装微信", TestSupport.toast());

        // the pay page leads back to the app: the main page gets the result
        assertTrue(shadow(pay).getWebViewClient().shouldOverrideUrlLoading(inner(pay), "http://12.app.dolife.me/paid?o=1"));
        // The result URL reaches the main page JSON-escaped (slashes as \/) inside double quotes,
        // with code 0.
        assertEquals("javascript:payCallback(0,\"http:\\/\\/12.app.dolife.me\\/paid?o=1\")", shadow(main).getLastLoadedUrl());

        // the pay page's text comes through the second bridge, on the page's thread
        final LocalLifeFragment.Js2 js2 = (LocalLifeFragment.Js2) bridge(pay);
        fromPage(() -> js2.showSource("支付失败"));
        // Right after the call nothing has changed, which shows that showSource posts its work
        // instead of loading at once.
        assertEquals("javascript:payCallback(0,\"http:\\/\\/12.app.dolife.me\\/paid?o=1\")", shadow(main).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        // Once the looper runs, the text arrives with code -1 in the same double-quoted form.
        assertEquals("javascript:payCallback(-1,\"支付失败\")", shadow(main).getLastLoadedUrl());
    }

    @Test
    public void circlePagesTitleHidesOrShowsFooterAndRedDot() throws Exception {
        String base = cityUrl();
        MainActivity main = startAppAndLogin("13800000001");
        VipFragment circle = tab(main, R.id.ll_local_circle, VipFragment.class);
        X5WebView view = web(circle.getView(), R.id.tx_webview);
        View foot = main.findViewById(R.id.foot_id);
        View dot = main.findViewById(R.id.msg_remind);
        View back = circle.getView().findViewById(R.id.app_title_back);

        // Two history entries make the received title belong to a sub page.
        navigate(view, base + "/vip", base + "/vip_detail");
        shadow(view).getWebChromeClient().onReceivedTitle(inner(view), "会员详情");
        // Title-driven view changes are applied through the main looper.
        ShadowLooper.idleMainLooper();
        // On the circle tab a sub page leaves the footer as it is.
        assertEquals(View.VISIBLE, foot.getVisibility());  // hidden only on the local-life tab
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals("会员详情", ((android.widget.TextView) circle.getView().findViewById(R.id.app_title_text)).getText().toString());

        // Stepping back to the tab's first page and sending its title brings the red dot back and
        // hides the back button.
        view.goBack();
        shadow(view).getWebChromeClient().onReceivedTitle(inner(view), "会员");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals(View.GONE, back.getVisibility());

        // on the local-life tab a sub page hides the footer
        LocalLifeFragment life = tab(main, R.id.ll_local_life, LocalLifeFragment.class);
        X5WebView lifeView = web(life.getView(), R.id.tx_webview);
        navigate(lifeView, base + "/", base + "/shop");
        shadow(lifeView).getWebChromeClient().onReceivedTitle(inner(lifeView), "店铺");
        ShadowLooper.idleMainLooper();
        // The same steps on the local-life tab hide the footer.
        assertEquals(View.GONE, foot.getVisibility());
    }

    @Test
    public void shareAsksWeChatBindFirstAndOnlyItsOwnCodeIsBound() throws Exception {
        // This user has no WeChat bound; their openid is saved so tearDown can restore it.
        boundUser = TestSupport.server().getStore().userByPhone("13800000002");
        openidBefore = boundUser.get("openid").getAsString();
        LocalLifeFragment life = lifeTab("13800000002");  // no WeChat bound yet
        // An empty bind preference is how the tab knows no WeChat is bound.
        assertEquals("", PreferenceManager.instance().getBind());
        final LocalLifeFragment.Js js = (LocalLifeFragment.Js) bridge(web(life.getView(), R.id.tx_webview));

        // a WeChat code the tab did not ask for (a WeChat login) is not bound
        EventBus.getDefault().post(new EventWheat("login-code"));
        // The sleep gives the event bus time to deliver on another thread before the looper is
        // drained.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(openidBefore, boundUser.get("openid").getAsString());

        weChatInstalled();
        fromPage(() -> js.getWxonShareOnAndroid(SHARE));
        ShadowLooper.idleMainLooper();
        // With WeChat installed but not bound, the share first asks for a bind, so no panel shows
        // yet.
        assertNull("no share panel before the bind", popup());

        // WeChat answers the tab's request with a code
        EventBus.getDefault().post(new EventWheat("c1"));
        // The code answers the tab's own request, so it is bound; only then does the share panel
        // open.
        TestSupport.waitFor(() -> popup() != null && popup().isShowing());
        // The test server turns the code "c1" into the openid "openid-c1".
        assertEquals("openid-c1", boundUser.get("openid").getAsString());
        assertEquals("绑定", PreferenceManager.instance().getBind());
        // A link share hides the save button, which the screenshot panel shows.
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.save).getVisibility());
    }

    @Test
    public void badShareDataIsReported() throws Exception {
        LocalLifeFragment life = lifeTab("13800000001");
        final LocalLifeFragment.Js js = (LocalLifeFragment.Js) bridge(web(life.getView(), R.id.tx_webview));
        fromPage(() -> js.getWxonShareOnAndroid("{not json"));
        // Malformed JSON is reported in a toast, and no panel opens.
        TestSupport.waitFor(() -> "分享数据解析异常".equals(TestSupport.toast()));
        assertNull(popup());
    }

    @Test
    public void circlePaySourceIsPostedToTheMainThread() throws Exception {
        cityUrl();
        MainActivity main = startAppAndLogin("13800000001");
        VipFragment circle = tab(main, R.id.ll_local_circle, VipFragment.class);
        X5WebView view = web(circle.getView(), R.id.tx_webview);
        final VipFragment.Js2 js2 = (VipFragment.Js2) bridge(web(circle.getView(), R.id.tx_webview_2));
        // The last loaded URL is kept so the test can show that nothing loads before the looper
        // runs.
        String before = shadow(view).getLastLoadedUrl();

        fromPage(() -> js2.showSource("it's done"));
        assertEquals(before, shadow(view).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        // On the circle tab the text sits in single quotes, with its apostrophe escaped by a
        // backslash.
        assertEquals("javascript:payCallback(-1,'it\\'s done')", shadow(view).getLastLoadedUrl());
    }
}
