/*
 * Drives the video detail screen under Robolectric against the stub server from TestSupport: each
 * test logs in, reaches a VideoDetailActivity, clicks its views, and waits for the text, icons,
 * popups, toasts or started intents that follow. Most tests reach the screen through open, which
 * taps a row in the list page; linkedShopAndGoods builds one directly. The small helpers read the
 * screen back, and the player and overlay lookups depend on how the player view orders its
 * children. Several tests change the shared stub Store, and restore runs after every test to undo
 * those changes.
 */
package com.obrifen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.activity.mineactivity.DoLifeH5Activity;
import com.obrifen.activity.mineactivity.MyHomePageActivity;
import com.obrifen.activity.videoactivity.VideoDetailActivity;
import com.obrifen.utils.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.Store;

/** Jobs 6 to 11: watching a video and what can be done on its screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    /** Logs in, opens the list and the row with that title, and waits for the video's details. */
    private static VideoDetailActivity open(String title) throws Exception {
        TestSupport.logIn(VideoTests.CERTIFIED);
        VideoTests.ListHost host = VideoTests.showList().get();
        // The row is tapped only after an access key id is stored in preferences;
        // playerErrorOffersRetry waits for the same point before swapping that value.
        TestSupport.waitFor(() -> !PreferenceManager.instance().getAccesskeyid().isEmpty());
        VideoTests.row(host, title).findViewById(R.id.iv_bg).performClick();
        // Robolectric only records the intent the row click starts; startNext is relied on to
        // return the detail activity that intent names.
        VideoDetailActivity detail = TestSupport.startNext(host);
        // The details arrive asynchronously, so the title is the sign they are loaded; returning
        // earlier would let tests read empty views.
        TestSupport.waitFor(() -> title.equals(text(detail, R.id.tv_video_title)));
        return detail;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AliyunVodPlayerView player(VideoDetailActivity d) {
        // Assumes the player is the first child of ll_contain; any other view there fails the
        // cast.
        return (AliyunVodPlayerView) ((ViewGroup) d.findViewById(R.id.ll_contain)).getChildAt(0);
    }

    private static View tip(AliyunVodPlayerView player, Class<?> type) {
        // Only direct children are searched and the first match wins; null means no child of that
        // type, which playerErrorOffersRetry checks.
        for (int i = 0; i < player.getChildCount(); i++) {
            if (type.isInstance(player.getChildAt(i))) return player.getChildAt(i);
        }
        return null;
    }

    private static int iconOf(android.app.Activity a, int id) {
        // The shadow keeps the resource id the drawable was made from, so icons compare directly
        // with R.mipmap ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static View popup() {
        // Returns the newest popup window, so it is only meaningful right after a click that shows
        // one.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Job 6: the video plays, pauses and goes on, ends with the replay overlay and plays again. */
    @Test
    public void playsPausesEndsAndReplays() throws Exception {
        VideoDetailActivity d = open("一碗烩面的诞生");
        AliyunVodPlayerView player = player(d);
        TestSupport.waitFor(player::isPlaying);
        // The stub clip is expected to last 15000 ms, which the 16 s idle below relies on.
        assertEquals(15000, player.getDuration());

        d.findViewById(R.id.ll_click_to_pause).performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, d.findViewById(R.id.is_puase).getVisibility());
        d.findViewById(R.id.is_puase).performClick();
        assertTrue(player.isPlaying());

        // Advancing the main looper's clock by 16 s carries playback past the 15 s length, so the
        // clip ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertFalse(player.isPlaying());
        // The replay button is looked up inside the player child of type b.h.d.
        View replay = tip(player, com.aliyun.vodplayerview.b.h.d.class);
        replay.findViewById(com.aliyun.vodplayerview.widget.R.id.replay).performClick();
        assertTrue(player.isPlaying());
    }

    /** Job 6: refused credentials end in the error overlay and dialog; the retry plays once they are good. */
    @Test
    public void playerErrorOffersRetry() throws Exception {
        TestSupport.logIn(VideoTests.CERTIFIED);
        VideoTests.ListHost host = VideoTests.showList().get();
        TestSupport.waitFor(() -> !PreferenceManager.instance().getAccesskeyid().isEmpty());
        String good = PreferenceManager.instance().getAccesskeyid();
        // A refused key is saved before the row is tapped so the detail screen starts with it; the
        // good value is kept to put back before the retry.
        PreferenceManager.instance().saveAccesskeyid("STS.expired");
        VideoTests.row(host, "一碗烩面的诞生").findViewById(R.id.iv_bg).performClick();
        VideoDetailActivity d = TestSupport.startNext(host);

        // is_puase_3 turning visible is the point where the error has been handled and the dialog
        // shown.
        TestSupport.waitFor(() -> d.findViewById(R.id.is_puase_3).getVisibility() == View.VISIBLE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("播放出错啦，请检查您的网络", ((TextView) dialog.findViewById(R.id.textContent)).getText().toString());
        assertTrue(tip(player(d), com.aliyun.vodplayerview.b.h.a.class) != null);

        // The retry can only succeed because the good key is restored before the click.
        PreferenceManager.instance().saveAccesskeyid(good);
        d.findViewById(R.id.is_puase_3).performClick();
        TestSupport.waitFor(player(d)::isPlaying);
    }

    /** Job 7: like and collect move the counts and swap the icons, and undo; logged out they ask to log in. */
    @Test
    public void likesAndCollects() throws Exception {
        VideoDetailActivity d = open("二七塔夜景");
        // Expected counts are derived from the starting number, e.g. 4 goes to 5 on the like and
        // back to 4 on the undo.
        int likes = Integer.parseInt(text(d, R.id.item_tv_zan_number));
        d.findViewById(R.id.item_iv_zan_icon).performClick();
        TestSupport.waitFor(() -> text(d, R.id.item_tv_zan_number).equals(String.valueOf(likes + 1)));
        assertEquals(R.mipmap.icon_zan_checked, iconOf(d, R.id.item_iv_zan_icon));
        // The store's like count for v2 must match the screen, so the like reached the server and
        // was not only drawn.
        assertEquals(likes + 1, TestSupport.server().getStore().count(TestSupport.server().getStore().likes, "v2"));
        d.findViewById(R.id.item_iv_zan_icon).performClick();
        TestSupport.waitFor(() -> text(d, R.id.item_tv_zan_number).equals(String.valueOf(likes)));
        assertEquals(R.mipmap.icon_zan_no_checked, iconOf(d, R.id.item_iv_zan_icon));

        // user 1 has collected this video already
        int collects = Integer.parseInt(text(d, R.id.item_tv_collect));
        assertEquals(R.mipmap.icon_star_checked, iconOf(d, R.id.item_iv_collect_icon));
        // The first tap removes the existing collect, so the count drops by one before the second
        // tap restores it.
        d.findViewById(R.id.item_iv_collect_icon).performClick();
        TestSupport.waitFor(() -> text(d, R.id.item_tv_collect).equals(String.valueOf(collects - 1)));
        assertEquals(R.mipmap.icon_star_no_checked, iconOf(d, R.id.item_iv_collect_icon));
        d.findViewById(R.id.item_iv_collect_icon).performClick();
        TestSupport.waitFor(() -> text(d, R.id.item_tv_collect).equals(String.valueOf(collects)));

        // Clearing the saved token logs the user out, so the next like tap must open LoginActivity
        // instead of sending a request.
        PreferenceManager.instance().saveToken("");
        d.findViewById(R.id.item_iv_zan_icon).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 8: the comments are listed, one is liked, an empty one is refused and a new one is added. */
    @Test
    public void commentsListLikeAndAdd() throws Exception {
        VideoDetailActivity d = open("一碗烩面的诞生");
        int count = Integer.parseInt(text(d, R.id.item_tv_comment));
        d.findViewById(R.id.item_iv_comment_icon).performClick();
        // The comment popup appears only after its data loads, hence the wait before popup is
        // called.
        TestSupport.waitFor(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View pop = popup();
        ListView list = pop.findViewById(R.id.list_view);
        // getView with a null convert view builds a fresh row, so the wait below rebuilds row 0
        // each time to see the reloaded list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("看饿了", ((TextView) row.findViewById(R.id.item_tv_comment)).getText().toString());
        // user 1 likes this comment already: the tap takes the like back and the list is read again
        int likes = Integer.parseInt(((TextView) row.findViewById(R.id.life_common_zannum)).getText().toString());
        row.findViewById(R.id.life_common_zan).performClick();
        TestSupport.waitFor(() -> ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.life_common_zannum))
                .getText().toString().equals(String.valueOf(likes - 1)));

        EditText input = pop.findViewById(R.id.et_input_content);
        // Sending with an empty input must be refused with a toast and no request.
        pop.findViewById(R.id.btn_send_content).performClick();
        assertEquals("请输入评论内容", TestSupport.toast());
        input.setText("汤头真好");
        pop.findViewById(R.id.btn_send_content).performClick();
        TestSupport.waitFor(() -> "评论成功".equals(TestSupport.toast()));
        // The screen's comment count rises by one; restore deletes the added comment from the
        // store.
        assertEquals(String.valueOf(count + 1), text(d, R.id.item_tv_comment));
    }

    /** Job 9: sharing to WeChat reports that WeChat is not installed here. */
    @Test
    public void shareToWeChatNeedsWeChat() throws Exception {
        VideoDetailActivity d = open("一碗烩面的诞生");
        d.findViewById(R.id.item_iv_share).performClick();
        popup().findViewById(R.id.wechat).performClick();
        assertEquals("您尚未安装微信客户端", TestSupport.toast());
    }

    /** Job 10: following the creator toggles, and the creator's page opens. */
    @Test
    public void followsTheCreatorAndOpensTheirPage() throws Exception {
        VideoDetailActivity d = open("二七塔夜景");
        TextView follow = d.findViewById(R.id.tv_is_follow);
        // User 1 follows the creator of v2 at the start, so the first tap unfollows.
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        TestSupport.waitFor(() -> "关注".equals(follow.getText().toString()));
        // The server side is checked too: the pair 1:2 must be gone from the store's follows.
        assertFalse(TestSupport.server().getStore().follows.contains("1:2"));
        follow.performClick();
        TestSupport.waitFor(() -> "已关注".equals(follow.getText().toString()));

        d.findViewById(R.id.rl_l).performClick();
        Intent page = shadowOf(d).getNextStartedActivity();
        assertEquals(MyHomePageActivity.class.getName(), page.getComponent().getClassName());
        // The creator's page is opened for user id 2, passed as target_id.
        assertEquals(2, page.getIntExtra("target_id", -1));
    }

    /** Job 11: a linked shop shows on the card and opens its page; several goods open a list to buy or collect. */
    @Test
    public void linkedShopAndGoods() throws Exception {
        VideoDetailActivity d = open("一碗烩面的诞生");
        assertEquals("老郑烩面馆", text(d, R.id.name_shop_single));
        assertEquals("折买单", text(d, R.id.price_old_shop_single));
        d.findViewById(R.id.rl_shops).performClick();
        Intent shop = shadowOf(d).getNextStartedActivity();
        assertEquals(DoLifeH5Activity.class.getName(), shop.getComponent().getClassName());
        assertTrue(shop.getStringExtra("url").endsWith("/shop_1"));

        Store store = TestSupport.server().getStore();
        // deepCopy leaves v1 in the store untouched; the copy gets its own gid, no shop_id and
        // three goods ids, so the screen shows goods instead of a shop.
        JsonObject v = store.video("v1").deepCopy();
        v.addProperty("gid", "vgoods");
        v.addProperty("title", "三样好物");
        v.remove("shop_id");
        JsonArray goods = new JsonArray();
        goods.add(1);
        goods.add(2);
        goods.add(3);
        v.add("goods", goods);
        store.videos.add(v);
        // Built directly with the new gid rather than through the list.
        VideoDetailActivity many = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra("gid", "vgoods")).setup().get();
        TextView button = many.findViewById(R.id.shopping_goods_show_pop);
        // The button's text changes only once the three goods are loaded.
        TestSupport.waitFor(() -> "商品3".equals(button.getText().toString()));
        button.performClick();
        ListView list = popup().findViewById(R.id.list_view);
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 is the second goods row; its collect adds 1:7:2 to the store, which restore
        // removes.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.collect_goods).performClick();
        TestSupport.waitFor(() -> "已收藏".equals(TestSupport.toast()));
        assertTrue(store.lifeCollects.contains("1:7:2"));
        row.findViewById(R.id.rl_all).performClick();
        assertTrue(shadowOf(many).getNextStartedActivity().getStringExtra("url").endsWith("/bargain/activity_2"));
    }

    @After
    public void restore() {
        Store store = TestSupport.server().getStore();
        // Removes the added video and comment, puts back user 1's like on comment m1 that
        // commentsListLikeAndAdd takes back, and drops the goods collect.
        store.videos.removeIf(v -> "vgoods".equals(v.get("gid").getAsString()));
        store.comments.removeIf(c -> "汤头真好".equals(c.get("content").getAsString()));
        store.likes.add("1:m1");
        store.lifeCollects.remove("1:7:2");
    }
}
