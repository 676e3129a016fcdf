/*
 * Before each test, stores three accounts: the one that logs in and a second one, both certified,
 * plus an uncertified one. Follows are kept as "follower:followed" strings and likes as "user:gid"
 * strings. Each test edits or reads those sets directly, either to set up a case or to confirm
 * what a tap changed on the server. The tests then drive the follow list, the fans list, and the
 * home page both for one's own account and for another's.
 */
package com.obrifen.mine;

import static com.obrifen.mine.Mine.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.mineactivity.MyCarePeopleActivity;
import com.obrifen.activity.mineactivity.MyHomePageActivity;
import com.obrifen.activity.mineactivity.homepage.FansListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** People I follow, my fans, and a user's home page: own or another's, follow, like, delete. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    private JsonObject me, star, plain;

    /**
     * Creates a stored account with the given certification state. Only state 2 gets a certified
     * name, the nickname plus a suffix, so "我自己" becomes the "我自己认证" that the own-page test
     * expects.
     */
    private JsonObject user(String nickname, int cert) {
        JsonObject u = Mine.newUser(nickname);
        u.addProperty("is_cert", cert);
        u.addProperty("cert_name", cert == 2 ? nickname + "认证" : "");
        return u;
    }

    private static int id(JsonObject u) {
        return u.get("id").getAsInt();
    }

    /**
     * Adds one video straight to the store, owned through create_id, with area 999 and a url on
     * the test server.
     */
    private void video(JsonObject owner, String gid, String title) {
        JsonObject v = new JsonObject();
        v.addProperty("gid", gid);
        v.addProperty("area_id", 999);
        v.addProperty("title", title);
        v.addProperty("url", TestSupport.server().getBaseUrl() + "/files/none.mp4");
        v.addProperty("cover", "");
        v.addProperty("create_id", id(owner));
        v.addProperty("created_at", "1700000900");
        // Every direct edit to the shared store in this file is made while holding the store's own
        // lock.
        synchronized (Mine.store()) {
            Mine.store().videos.add(v);
        }
    }

    @Before
    public void setUp() throws Exception {
        me = user("我自己", 2);
        star = user("大明星", 2);
        plain = user("普通人", 0);
        synchronized (Mine.store()) {
            // The logged-in account follows both others, and only the certified one follows back,
            // so its follow list has two rows and its fans list has one.
            Mine.store().follows.add(id(me) + ":" + id(star));
            Mine.store().follows.add(id(me) + ":" + id(plain));
            Mine.store().follows.add(id(star) + ":" + id(me));
        }
        // Each gid is "pv" plus the owner's id, which is how the store lookup and the like key
        // below find these videos.
        video(me, "pv" + id(me), "我的视频");
        video(star, "pv" + id(star), "明星视频");
        // Logging in comes last, once the store holds everything the screens will load.
        Mine.login(me);
    }

    private static Intent homePageOf(JsonObject u) {
        return new Intent().putExtra("target_id", id(u));
    }

    @Test
    public void followsOpenCertifiedPagesAndAreCancelled() throws Exception {
        MyCarePeopleActivity follows = Mine.start(MyCarePeopleActivity.class);
        RecyclerView list = follows.findViewById(R.id.recycle_view);
        TestSupport.waitFor(() -> Mine.items(list).size() == 2);
        Mine.row(list, "大明星").findViewById(R.id.item_rl_my_msg).performClick();
        Intent page = Mine.next(follows);
        assertEquals(MyHomePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(id(star), page.getIntExtra("target_id", 0));
        // Tapping the uncertified account's row starts nothing, so only certified accounts have a
        // page to open from this list.
        Mine.row(list, "普通人").findViewById(R.id.item_rl_my_msg).performClick();
        assertNull(Mine.next(follows));

        // Cancelling removes the row only after the server answers, and it deletes the pair from
        // the store.
        Mine.row(list, "大明星").findViewById(R.id.cancel_tv).performClick();
        TestSupport.waitFor(() -> Mine.items(list).size() == 1);
        assertFalse(Mine.store().follows.contains(id(me) + ":" + id(star)));

        FansListActivity fans = Mine.start(FansListActivity.class);
        ListView fanRows = fans.findViewById(R.id.list_my_fans);
        // The fans list holds only the certified account that follows back.
        TestSupport.waitFor(() -> fanRows.getChildCount() == 1);
        fanRows.getChildAt(0).findViewById(R.id.item_rl_my_msg).performClick();
        assertEquals(id(star), Mine.next(fans).getIntExtra("target_id", 0));
    }

    @Test
    public void anUnfollowTheServerRefusesShowsItsMessageOnly() throws Exception {
        MyCarePeopleActivity follows = Mine.start(MyCarePeopleActivity.class);
        RecyclerView list = follows.findViewById(R.id.recycle_view);
        TestSupport.waitFor(() -> Mine.items(list).size() == 2);
        synchronized (Mine.store()) {
            // With the followed account gone from the store, the server refuses the unfollow with
            // its own message.
            Mine.store().users.remove(star);
        }
        // Counting toasts before the tap lets the test tell one toast from two.
        int toasts = ShadowToast.shownToastCount();
        Mine.row(list, "大明星").findViewById(R.id.cancel_tv).performClick();
        TestSupport.waitForAnswers();
        assertEquals("用户不存在", TestSupport.toast());
        assertEquals("one toast, the server's, no 已取消 before it", toasts + 1, ShadowToast.shownToastCount());
        // A refused unfollow leaves both rows in place.
        assertEquals(2, Mine.items(list).size());
    }

    @Test
    public void aRefreshWithNoFansLeftClearsTheFansList() throws Exception {
        FansListActivity fans = Mine.start(FansListActivity.class);
        ListView rows = fans.findViewById(R.id.list_my_fans);
        TestSupport.waitFor(() -> rows.getAdapter().getCount() == 1);
        synchronized (Mine.store()) {
            // With the only follower removed, the next refresh gets no fans at all.
            Mine.store().follows.remove(id(star) + ":" + id(me));
        }
        SwipeRefreshLayout swipe = fans.findViewById(R.id.swipe_layout);
        TestSupport.pullToRefresh(swipe);
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        // The empty answer must empty the adapter rather than keep the old row, and it must show
        // the no-data image.
        assertEquals(0, rows.getAdapter().getCount());
        assertTrue(Mine.shown(fans, R.id.iv_no_data));
    }

    @Test
    public void myOwnPageShowsMyVideosAndDeletesOne() throws Exception {
        MyHomePageActivity page = Mine.start(MyHomePageActivity.class, homePageOf(me));
        RecyclerView list = page.findViewById(R.id.recycle_view);
        TestSupport.waitFor(() -> Mine.items(list).size() == 1);
        assertEquals("我自己", text(page, R.id.home_page_name));
        // The single fan is the certified account that setUp made follow back.
        assertEquals("粉丝 : 1", text(page, R.id.home_page_fans_number));
        assertEquals("我自己认证", text(page, R.id.home_page_confirm_msg));
        // On one's own page the send-video entry shows and the follow button is hidden; the
        // other-user test below checks the reverse.
        assertTrue(Mine.shown(page, R.id.tv_send_video));
        assertFalse(Mine.shown(page, R.id.home_page_attention));
        TestSupport.tap(page, R.id.home_page_fans_number);
        assertEquals(FansListActivity.class.getName(), Mine.nextClass(page));

        View row = Mine.row(list, "我的视频");
        row.findViewById(R.id.item_home_page_delete).performClick();
        // Deleting asks first, and only confirming the dialog sends the request.
        Mine.tapText(Mine.dialog().getWindow().getDecorView(), "确认");
        TestSupport.waitFor(() -> "删除成功".equals(TestSupport.toast()));
        assertNull(Mine.store().video("pv" + id(me)));
        TestSupport.waitFor(() -> Mine.items(list).isEmpty());
    }

    @Test
    public void anotherUsersPageIsFollowedAndItsVideoLiked() throws Exception {
        MyHomePageActivity page = Mine.start(MyHomePageActivity.class, homePageOf(star));
        RecyclerView list = page.findViewById(R.id.recycle_view);
        TestSupport.waitFor(() -> Mine.items(list).size() == 1);
        // The button starts in the followed state because setUp made the logged-in account follow
        // this one.
        assertEquals("已关注", text(page, R.id.home_page_attention));
        assertFalse(Mine.shown(page, R.id.tv_send_video));

        TestSupport.tap(page, R.id.home_page_attention);
        // The label flips as soon as the button is tapped, before the server answers, and the
        // toast comes later.
        assertEquals("关注", text(page, R.id.home_page_attention));
        TestSupport.waitFor(() -> "已取消关注".equals(TestSupport.toast()));
        assertFalse(Mine.store().follows.contains(id(me) + ":" + id(star)));
        TestSupport.tap(page, R.id.home_page_attention);
        TestSupport.waitFor(() -> "关注成功".equals(TestSupport.toast()));
        assertTrue(Mine.store().follows.contains(id(me) + ":" + id(star)));
        assertEquals("粉丝 :1", text(page, R.id.home_page_fans_number));

        View row = Mine.row(list, "明星视频");
        row.findViewById(R.id.life_common_zan).performClick();
        // A like is stored as the liker's id, a colon, and the video's gid.
        TestSupport.waitFor(() -> Mine.store().likes.contains(id(me) + ":pv" + id(star)));
        TestSupport.waitFor(() -> "1".equals(Mine.column(list, R.id.life_common_zannum).get(0)));
    }
}
