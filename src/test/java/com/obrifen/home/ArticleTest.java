/*
 * Robolectric tests of the news article screen, each opened by article id with a user logged in.
 * The article is shown in a WebView whose loaded URL and extra headers are checked, while collect,
 * comment, share, the goods list and buying are driven through the screen's own views and popups.
 * Server replies are seen through toasts, and screens the article would open are checked through
 * the intents it starts.
 */
package com.obrifen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.home.InformationActivity;
import com.obrifen.activity.home.ShoppingDetailWebActivity;
import com.obrifen.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

/** A news article: its page, collect, comment, goods, buy and share. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @Before
    public void setUp() throws Exception {
        Home.setUp();
        // Every test runs logged in, so the article request carries a token and collect, comment
        // and buy reach the server.
        TestSupport.logIn("13800000002");
    }

    private static InformationActivity open(String gid) {
        return Home.start(InformationActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), InformationActivity.class).putExtra("id", gid));
    }

    @Test
    public void articleLoadsWithHeadersAndIsCollectedCommentedAndShared() throws Exception {
        InformationActivity article = open("n3");
        ShadowWebView web = shadowOf((WebView) article.findViewById(R.id.webview));
        // The page URL is the configured base URL plus "/news_" and the article id, here
        // ".../news_n3".
        assertEquals(PreferenceManager.instance().getUrl() + "/news_n3", web.getLastLoadedUrl());
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertEquals("duduappp", headers.get("From"));
        // The token from preferences goes out as a Bearer Authorization header along with a fixed
        // From header.
        assertEquals("Bearer " + PreferenceManager.instance().getToken(), headers.get("Authorization"));

        // The article has finished loading when no toast is shown and the shop entry is hidden, as
        // this article offers nothing to buy.
        TestSupport.waitFor(() -> TestSupport.toast() == null && article.findViewById(R.id.tv_into_shop).getVisibility() == View.GONE);
        // The same button collects and then cancels, each step confirmed by its toast.
        article.findViewById(R.id.collect).performClick();
        TestSupport.waitFor(() -> "已收藏".equals(TestSupport.toast()));
        article.findViewById(R.id.collect).performClick();
        TestSupport.waitFor(() -> "已取消".equals(TestSupport.toast()));

        article.findViewById(R.id.et_input_content).performClick();
        Home.frames();
        // The comment input is a dialog fragment found by its tag "custom"; its own field and send
        // button are used.
        DialogFragment dialog = (DialogFragment) article.getSupportFragmentManager().findFragmentByTag("custom");
        ((EditText) dialog.getView().findViewById(R.id.et_input_content)).setText("花开正好");
        dialog.getView().findViewById(R.id.btn_send_content).performClick();
        TestSupport.waitFor(() -> "评论成功".equals(TestSupport.toast()));
        // After this one comment the count on the article reads "1".
        assertEquals("1", Home.text(article.getWindow().getDecorView(), R.id.tv_num));

        article.findViewById(R.id.share).performClick();
        PopupWindow share = Home.popup();
        share.getContentView().findViewById(R.id.wechat).performClick();
        assertEquals("您尚未安装微信客户端", TestSupport.toast());
    }

    @Test
    public void aFailedImageLeavesTheLoadedArticleShown() throws Exception {
        InformationActivity article = open("n3");
        WebView view = article.findViewById(R.id.webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The page is marked finished first, so the error below arrives for an article that has
        // already loaded.
        client.onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        // A request for an image, not the main frame, so its failure concerns part of the page
        // only.
        WebResourceRequest image = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://img.example/missing.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        client.onReceivedError(view, image, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertTrue(view.isShown());
        // The web view stays shown and the "link does not exist" error text never appears.
        assertFalse(TestSupport.shows(article.getWindow().getDecorView(), "你访问的链接不存在"));
    }

    @Test
    public void goodsOfAnArticleAreListedCollectedAndBought() throws Exception {
        InformationActivity several = open("n2"); // two goods
        // The goods entry for an article with two goods reads "商品2".
        TestSupport.waitFor(() -> "商品2".equals(Home.text(several.getWindow().getDecorView(), R.id.shopping_goods)));
        several.findViewById(R.id.shopping_goods).performClick();
        PopupWindow popup = Home.popup();
        ListView goods = popup.getContentView().findViewById(R.id.list_view);
        assertEquals(2, goods.getAdapter().getCount());
        // The first row is built straight from the popup list's adapter, and its buttons are
        // clicked on that view.
        View first = goods.getAdapter().getView(0, null, goods);
        first.findViewById(R.id.collect_goods).performClick();
        TestSupport.waitFor(() -> "已收藏".equals(TestSupport.toast()));
        first.findViewById(R.id.collect_goods).performClick();
        TestSupport.waitFor(() -> "已取消".equals(TestSupport.toast()));
        // Tapping the goods row closes the popup and opens a page at the base URL plus
        // "/buying_1".
        first.findViewById(R.id.rl_all).performClick();
        assertFalse(popup.isShowing());
        assertEquals(PreferenceManager.instance().getUrl() + "/buying_1",
                shadowOf(several).getNextStartedActivity().getStringExtra("url"));

        InformationActivity one = open("n4"); // one bargain
        // With a single bargain the article shows a "购买" button instead of the goods list.
        TestSupport.waitFor(() -> "购买".equals(Home.text(one.getWindow().getDecorView(), R.id.tv_into_shop)));
        one.findViewById(R.id.tv_into_shop).performClick();
        Intent buy = shadowOf(one).getNextStartedActivity();
        assertEquals(ShoppingDetailWebActivity.class.getName(), buy.getComponent().getClassName());
        // The buy page is ShoppingDetailWebActivity, and its URL ends with the bargain path and
        // from_member_id=2.
        assertTrue(buy.getStringExtra("url").endsWith("/bargain/activity_2?from_member_id=2"));
    }
}
