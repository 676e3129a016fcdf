/*
 * Tests the comment list screen and the news detail screen against records seeded straight into
 * the stub server's store. setUp creates two news items, one linked to goods 1 and 3 and one to
 * goods 2 only, plus one comment from user 2 on the first, and then logs in a fresh user. The
 * comment tests like and post, and check that a refresh with no comments left empties the list.
 * The article tests load the detail page, collect and uncollect it, post comments from the popup
 * and open the goods popup, and check that an article with a single goods item offers a buy button
 * instead.
 */
package com.obrifen.mine;

import static com.obrifen.mine.Mine.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.mineactivity.CommentListActivity;
import com.obrifen.activity.mineactivity.collectmsgdetail.InformationDetailActivity;
import com.obrifen.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The comment list (like, post) and a collected news article (collect, comment, goods, buy, share). */
@RunWith(RobolectricTestRunner.class)
public class CommentAndArticleTest {

    /**
     * The logged-in user; its id appears in collect keys and in the bargain link.
     */
    private JsonObject me;
    /**
     * Ids of the news item with two goods and of the one with a single goods item.
     */
    private String article, oneGoods;

    private String news(String title, int... goods) {
        // nextId keeps each seeded id unique in the shared store; for example, 57 gives dn57.
        String gid = "dn" + Mine.store().nextId();
        JsonObject n = new JsonObject();
        n.addProperty("gid", gid);
        // Area 999 keeps the item out of area-based lists, so only the screens opened by id show
        // it.
        n.addProperty("area_id", 999);
        n.addProperty("title", title);
        n.addProperty("source", "本地头条");
        n.addProperty("author", "小编");
        n.addProperty("content", "<p>" + title + "</p>");
        n.addProperty("created_at", "1700000800");
        // The cover array stays empty, while the goods array holds the given goods ids in order.
        n.add("cover", new JsonArray());
        JsonArray g = new JsonArray();
        for (int id : goods) g.add(id);
        n.add("goods", g);
        // Every seeded item is linked to shop 1.
        n.addProperty("shop_id", 1);
        synchronized (Mine.store()) {
            Mine.store().news.add(n);
        }
        return gid;
    }

    private void comment(String target, int userId, String content) {
        JsonObject c = new JsonObject();
        // Comment ids use the same store counter, so they never collide with the news ids.
        c.addProperty("gid", "dc" + Mine.store().nextId());
        c.addProperty("target", target);
        c.addProperty("user_id", userId);
        c.addProperty("content", content);
        c.addProperty("parent_gid", "");
        c.addProperty("created_at", "1700000900");
        synchronized (Mine.store()) {
            Mine.store().comments.add(c);
        }
    }

    @Before
    public void setUp() throws Exception {
        me = Mine.newUser("评论者");
        // Goods 1 and 3 give the article two goods, so its detail shows the goods button; goods 2
        // alone gives the buy button instead.
        article = news("新店开张", 1, 3);
        oneGoods = news("砍价开始", 2);
        // One existing comment by user 2, so the list and its header start at one.
        comment(article, 2, "去过了");
        Mine.login(me);
    }

    @Test
    public void theCommentListLikesAndPosts() throws Exception {
        CommentListActivity comments = Mine.start(CommentListActivity.class, new Intent().putExtra("gid", article));
        RecyclerView list = comments.findViewById(R.id.recycle_view);
        TestSupport.waitFor(() -> Mine.items(list).size() == 1);
        assertEquals("全部评论 (1)", text(comments, R.id.tv_comment_number));
        View row = Mine.row(list, "去过了");
        // Liking shows a toast and sets the row's like count to 1.
        row.findViewById(R.id.zan_img).performClick();
        TestSupport.waitFor(() -> "已点赞".equals(TestSupport.toast()));
        assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.life_common_zannum)).getText().toString());

        // Sending with an empty input is refused with a toast and posts nothing.
        TestSupport.tap(comments, R.id.btn_send_content);
        assertEquals("请输入内容", TestSupport.toast());
        TestSupport.type(comments, R.id.et_input_content, "真不错");
        TestSupport.tap(comments, R.id.btn_send_content);
        // The new comment appears as a second item; the header count follows, and the input is
        // cleared.
        TestSupport.waitFor(() -> Mine.items(list).size() == 2);
        assertEquals("已评论成功", TestSupport.toast());
        assertEquals("全部评论 (2)", text(comments, R.id.tv_comment_number));
        assertEquals("", text(comments, R.id.et_input_content));
    }

    @Test
    public void aRefreshWithNoCommentsLeftClearsTheList() throws Exception {
        CommentListActivity comments = Mine.start(CommentListActivity.class, new Intent().putExtra("gid", article));
        RecyclerView list = comments.findViewById(R.id.recycle_view);
        TestSupport.waitFor(() -> Mine.items(list).size() == 1);
        // The comments are removed behind the screen's back, so the next refresh returns an empty
        // page.
        synchronized (Mine.store()) {
            Mine.store().comments.removeIf(c -> article.equals(c.get("target").getAsString()));
        }
        SwipeRefreshLayout swipe = comments.findViewById(R.id.swipe_layout);
        // The refresh must replace the old item rather than keep it: count 0, no items, and the
        // empty-state image shown.
        TestSupport.pullToRefresh(swipe);
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        assertEquals("全部评论 (0)", text(comments, R.id.tv_comment_number));
        assertEquals(0, Mine.items(list).size());
        assertTrue(Mine.shown(comments, R.id.iv_no_data));
    }

    @Test
    public void theArticleIsCollectedCommentedAndItsGoodsOpened() throws Exception {
        // agent_id 2 picks the host of the loaded page, as the URL asserted next shows.
        Intent open = new Intent().putExtra("id", article).putExtra("agent_id", 2);
        InformationDetailActivity page = Mine.start(InformationDetailActivity.class, open);
        assertEquals("https://2.app.newsportal.example/news_" + article,
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // The goods button appears once the details load; its text and the comment count 1 come
        // from those details.
        TestSupport.waitFor(() -> Mine.shown(page, R.id.shopping_goods));
        assertEquals("商品2", text(page, R.id.shopping_goods));
        assertEquals("1", text(page, R.id.tv_num));

        int uid = me.get("id").getAsInt();
        // Collect toggles: the first tap adds the user id, a colon and the article id to the
        // store's collects, and the second removes it.
        TestSupport.tap(page, R.id.collect);
        TestSupport.waitFor(() -> "收藏成功".equals(TestSupport.toast()));
        assertTrue(Mine.store().collects.contains(uid + ":" + article));
        TestSupport.tap(page, R.id.collect);
        TestSupport.waitFor(() -> "取消收藏".equals(TestSupport.toast()));
        assertFalse(Mine.store().collects.contains(uid + ":" + article));

        // two comments from the popup: the badge counts both
        for (String words : new String[]{"第一条", "第二条"}) {
            // Each comment goes through a popup opened from the input field; waiting for it to
            // close confirms the send finished before the next one starts.
            TestSupport.tap(page, R.id.et_input_content);
            View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((EditText) pop.findViewById(R.id.et_input_content)).setText(words);
            pop.findViewById(R.id.btn_send_content).performClick();
            TestSupport.waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        }
        // The count goes from 1 to 3: the seeded comment plus the two just posted.
        assertEquals("3", text(page, R.id.tv_num));

        // The goods popup lists both linked goods; its first row is bound directly through the
        // adapter, without scrolling.
        TestSupport.tap(page, R.id.shopping_goods);
        ListView goods = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.list_view);
        assertEquals(2, goods.getAdapter().getCount());
        View first = goods.getAdapter().getView(0, null, goods);
        first.findViewById(R.id.collect_goods).performClick();
        // Collecting the first goods item adds the 4:1 life collect key for this user.
        TestSupport.waitFor(() -> Mine.store().lifeCollects.contains(uid + ":4:1"));
        first.findViewById(R.id.rl_all).performClick();
        // Tapping the row opens the buying page under the base URL kept in preferences.
        assertEquals(PreferenceManager.instance().getUrl() + "/buying_1", Mine.next(page).getStringExtra("url"));

        // The share popup's option with id wechat, when its client is absent, only shows a toast.
        TestSupport.tap(page, R.id.share);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.wechat).performClick();
        assertEquals("您尚未安装微信客户端", TestSupport.toast());
    }

    @Test
    public void anArticleWithOneGoodsOffersToBuyIt() throws Exception {
        Intent open = new Intent().putExtra("id", oneGoods).putExtra("agent_id", 2);
        InformationDetailActivity page = Mine.start(InformationDetailActivity.class, open);
        // With a single goods item, the bottom button reads 购买 and the goods button stays hidden.
        TestSupport.waitFor(() -> "购买".equals(text(page, R.id.tv_into_shop)));
        assertFalse(Mine.shown(page, R.id.shopping_goods));
        TestSupport.tap(page, R.id.tv_into_shop);
        // The buy link is the bargain activity for goods 2, carrying the user's id as
        // from_member_id.
        assertEquals("http://2.app.newsportal.example/bargain/activity_2?from_member_id=" + me.get("id").getAsInt(),
                Mine.next(page).getStringExtra("url"));
    }
}
