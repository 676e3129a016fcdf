/*
 * Covers the message centre's two tabs: system announcements inside the message list activity, and
 * personal messages hosted alone in a bare screen. setUp seeds 23 personal messages for a fresh
 * user, each with its own jump link, an increasing timestamp and status 1, then logs in. The
 * announcement test checks the order of two announcements and that a row opens its detail by id.
 * The personal test pages through all 23 rows and checks that no id repeats. It then opens the
 * newest message to mark it read and long-presses another to delete it.
 */
package com.obrifen.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.home.HomeTabDetailActivity;
import com.obrifen.activity.home.SystemMsgDetailActivity;
import com.obrifen.activity.mineactivity.MsgListActivity;
import com.obrifen.bean.PersonNewsBean;
import com.obrifen.bean.SystemMsgBean;
import com.obrifen.fragment.minefragment.PersonMsgFragment;
import com.obrifen.fragment.minefragment.SystemMsgFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The message centre: announcements with their detail, personal messages paged, read and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    /**
     * The fresh user whose id owns the seeded messages.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        user = Mine.newUser("收信人");
        // 23 messages, newest last: the list shows them newest first, ten a page
        for (int i = 1; i <= 23; i++) {
            JsonObject n = new JsonObject();
            // Store-wide ids keep these messages distinct from other tests' rows.
            n.addProperty("id", Mine.store().nextId());
            n.addProperty("user_id", user.get("id").getAsInt());
            n.addProperty("title", "消息" + i);
            n.addProperty("content", "第" + i + "条");
            n.addProperty("jump_url", "http://h5.example/m" + i);
            n.addProperty("created_at", String.valueOf(1700000000 + i));
            // Every message starts at status 1; opening one must move it to 2, as checked below.
            n.addProperty("status", 1);
            synchronized (Mine.store()) {
                Mine.store().notifications.add(n);
            }
        }
        Mine.login(user);
    }

    private static RecyclerView listOf(Fragment f) {
        // Both tabs' fragments use the same list id, so the lookup is scoped to the fragment's
        // view.
        return f.getView().findViewById(R.id.recycle_view);
    }

    @Test
    public void announcementsOpenTheirDetail() throws Exception {
        MsgListActivity centre = Mine.start(MsgListActivity.class);
        Fragment system = null;
        // The system tab's fragment is taken from the activity's fragment manager; the last match
        // wins.
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (f instanceof SystemMsgFragment) system = f;
        }
        RecyclerView list = listOf(system);
        // The announcements come from the seeded data; only their relative order is asserted.
        TestSupport.waitFor(() -> Mine.items(list).size() >= 3);
        List<String> titles = new ArrayList<>();
        for (Object item : Mine.items(list)) {
            titles.add(((SystemMsgBean.DataBean) item).getTitle());
        }
        // 会员日活动 must be present and come before 欢迎使用.
        assertTrue(titles.indexOf("会员日活动") >= 0 && titles.indexOf("会员日活动") < titles.indexOf("欢迎使用"));
        // The first bound row opens the detail screen with that item's id as a string extra.
        list.getChildAt(0).findViewById(R.id.layout).performClick();
        Intent detail = Mine.next(centre);
        assertEquals(SystemMsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(((SystemMsgBean.DataBean) Mine.items(list).get(0)).getId()), detail.getStringExtra("id"));
    }

    @Test
    public void personalMessagesPageEachRowOnceAndAreReadAndDeleted() throws Exception {
        // The personal tab is hosted alone, so its fragment is the only one in the host's manager.
        Mine.Host host = Mine.host(new PersonMsgFragment());
        RecyclerView list = listOf(host.getSupportFragmentManager().getFragments().get(0));
        TestSupport.waitFor(() -> Mine.items(list).size() == 10);
        Mine.scrollToEnd(list);
        // Using at least rather than exactly lets a duplicated page show up in the checks that
        // follow: 23 items and also 23 distinct ids.
        TestSupport.waitFor(() -> Mine.items(list).size() >= 20);
        Mine.scrollToEnd(list);
        TestSupport.waitFor(() -> Mine.items(list).size() >= 23);
        Set<Integer> ids = new HashSet<>();
        for (Object item : Mine.items(list)) {
            ids.add(((PersonNewsBean.DataBean) item).getId());
        }
        assertEquals(23, Mine.items(list).size());
        assertEquals(23, ids.size());

        // opening one marks it read and shows its page
        list.scrollToPosition(0);
        // Newest first, so 消息23 is the first row; wait until it is bound again after scrolling to
        // the top.
        TestSupport.waitFor(() -> Mine.column(list, R.id.item_list_msg_title_text).contains("消息23"));
        View row = Mine.row(list, "消息23");
        // The dot is visible while the message is still at status 1.
        assertEquals(View.VISIBLE, row.findViewById(R.id.pot).getVisibility());
        row.findViewById(R.id.layout).performClick();
        Intent page = Mine.next(host);
        assertEquals(HomeTabDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://h5.example/m23", page.getStringExtra("link"));
        JsonObject stored = Mine.store().find(Mine.store().notifications, "title", "消息23");
        // The mark-read request goes through the server, so the stored status and the hidden dot
        // are each awaited.
        TestSupport.waitFor(() -> stored.get("status").getAsInt() == 2);
        TestSupport.waitFor(() -> row.findViewById(R.id.pot).getVisibility() == View.GONE);

        // a long press asks, then deletes it
        Mine.row(list, "消息22").findViewById(R.id.layout).performLongClick();
        // Confirming the long-press dialog deletes the message from the store and drops the list
        // to 22 items.
        Mine.tapText(Mine.dialog().getWindow().getDecorView(), "确定");
        TestSupport.waitFor(() -> Mine.items(list).size() == 22);
        assertNull(Mine.store().find(Mine.store().notifications, "title", "消息22"));
        assertTrue(!Mine.column(list, R.id.item_list_msg_title_text).contains("消息22"));
    }
}
