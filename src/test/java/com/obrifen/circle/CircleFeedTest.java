/*
 * Robolectric tests of MainActivity's interesting tab, its selected feed and its nearby feed, run
 * against the local backend and checked against that backend's store. Each test builds a fresh
 * MainActivity, opens the tab and waits until every answer has been handled. Screen changes are
 * checked through the intents a screen asks for (Circle.next), not by starting those screens;
 * BigImageActivity is the only one built. Tests that act as a user log in first, while the
 * logged-out ones expect the login screen.
 */
package com.obrifen.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obrifen.MainActivity;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.fouractivity.BigImageActivity;
import com.obrifen.activity.fouractivity.CircleSecondaryActivity;
import com.obrifen.activity.home.InformationActivity;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.activity.mineactivity.CommentListActivity;
import com.obrifen.activity.videoactivity.VideoDetailActivity;
import com.obrifen.adapter.NewMultipleItemQuickAdapter;
import com.obrifen.bean.eventbean.EventViewPager;
import com.obrifen.bean.eventbean.TabSelectedEvent;
import com.obrifen.coustomview.circle.CommentListView;
import com.obrifen.coustomview.circle.PraiseListView;
import com.obrifen.fragment.Interesting.InterestingFragment;
import com.obrifen.fragment.fourfragment.LocalCircleFragment;
import com.obrifen.fragment.goodselected.GoodSelectFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** The interesting tab, its selected feed and the nearby circle feed with likes and comments. */
@RunWith(RobolectricTestRunner.class)
public class CircleFeedTest {

    @Before
    public void setUp() throws Exception {
        // This starts the backend once per process and points the app at it. Screens and bus
        // subscribers left by the earlier test were ended when that test ended.
        Circle.setUp();
    }

    private static MainActivity openInteresting() throws Exception {
        // A null intent builds the main screen as the launcher would.
        MainActivity main = Circle.start(MainActivity.class, null);
        main.findViewById(R.id.ll_video).performClick();
        // past the tab's page rebuild (500 ms), with every answer in: none lands in a list later
        Circle.frames(700);
        // This returns only once no call is running or queued and the main looper is idle.
        TestSupport.waitForAnswers();
        return main;
    }

    private static ViewPager pager(MainActivity main) {
        // The interesting fragment has a view only after openInteresting, so calling this earlier
        // throws a NullPointerException.
        return Circle.fragment(main, InterestingFragment.class).getView().findViewById(R.id.viewPager);
    }

    /** The nearby feed (tab 3) with its posts and its topic strip loaded (two requests). */
    private static RecyclerView nearbyFeed(MainActivity main) throws Exception {
        // Event 0 selects page 3, as the moves in the four-tabs test show. The 300 ms of frames
        // let that page's fragment build its view.
        EventBus.getDefault().post(new EventViewPager(0));
        Circle.frames(300);
        final View feed = Circle.fragment(main, LocalCircleFragment.class).getView();
        final RecyclerView list = feed.findViewById(R.id.local_circle_rv);
        final RecyclerView topics = feed.findViewById(R.id.recycle_view_top);
        // Both lists must have rows, which means both requests have been answered. Circle.await
        // polls in 50 ms frames for up to ten seconds.
        Circle.await(() -> list.getAdapter().getItemCount() > 2 && topics.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void interestingTabHasFourTabsAndFollowsEventViewPager() throws Exception {
        MainActivity main = openInteresting();
        TabLayout tabs = Circle.fragment(main, InterestingFragment.class).getView().findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"精选", "本地头条", "短视频", "发现附近"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        // Each pair is {event value, expected page}. These are checked straight after post with no
        // frames run, so the pager and tab must already have moved.
        int[][] moves = {{0, 3}, {2, 2}, {1, 1}};
        for (int[] move : moves) {
            EventBus.getDefault().post(new EventViewPager(move[0]));
            assertEquals(move[1], pager(main).getCurrentItem());
            assertTrue(tabs.getTabAt(move[1]).isSelected());
        }
    }

    @Test
    public void homeShortcutOpensTheInterestingTabOnItsPage() throws Exception {
        MainActivity main = Circle.start(MainActivity.class, null);
        // The tab is never tapped here. The event alone, once 700 ms of frames have passed, must
        // leave the pager on page 2.
        EventBus.getDefault().post(new TabSelectedEvent(2));
        Circle.frames(700);
        assertEquals(2, pager(main).getCurrentItem());
    }

    /** Scrolls the selected feed to its end until the last page has come (the end footer shows). */
    private static void loadAll(final RecyclerView list) throws Exception {
        final NewMultipleItemQuickAdapter adapter = (NewMultipleItemQuickAdapter) list.getAdapter();
        // Each round scrolls to the last row, which makes the list ask for its next page. The loop
        // ends when the one end footer is present.
        Circle.await(() -> {
            list.scrollToPosition(adapter.getItemCount() - 1);
            return adapter.getFooterViewsCount() == 1;
        });
    }

    /** The city's news, videos and posts, which the selected feed mixes. */
    private static int selectedCount() {
        int n = 0;
        for (java.util.List<com.google.gson.JsonObject> l : java.util.Arrays.asList(Circle.store().news,
                Circle.store().videos, Circle.store().circles)) {
            for (com.google.gson.JsonObject o : l) {
                // Only items with area_id 1 count. For example, 4 news, 3 videos and 5 posts of
                // area 1 give 12.
                n += stubserver.Api.i(o, "area_id") == 1 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void selectedFeedShowsItsRowTypesAndOpensEach() throws Exception {
        MainActivity main = openInteresting();
        final RecyclerView list = Circle.fragment(main, GoodSelectFragment.class).getView().findViewById(R.id.recycle_view);
        Circle.await(() -> Circle.dataSize(list) > 0);
        loadAll(list);
        NewMultipleItemQuickAdapter adapter = (NewMultipleItemQuickAdapter) list.getAdapter();
        Set<Integer> types = new HashSet<>();
        // A value of -1 means not found. If a type were missing, the set check below would fail
        // before any row is used.
        int news = -1, video = -1, post = -1;
        for (int i = 0; i < Circle.dataSize(list); i++) {
            int type = adapter.getItem(i).getItemType();
            types.add(type);
            if (type == 1 && news < 0) news = i;
            if (type == 4 && video < 0) video = i;
            // Only a post with at least one image is picked, because the image grid's first cell
            // is tapped below.
            if (type == 5 && adapter.getItem(i).getImages().size() > 0 && post < 0) post = i;
        }
        // Types 2 and 3 are only checked to occur; their rows are not opened.
        assertEquals(new HashSet<>(java.util.Arrays.asList(1, 2, 3, 4, 5)), types);

        Circle.row(list, news).findViewById(R.id.layout).performClick();
        // The news screen receives the gid as extra "id", while the video screen further down
        // receives it as "gid".
        assertEquals(adapter.getItem(news).getGid(), Circle.next(main, InformationActivity.class).getStringExtra("id"));
        Circle.row(list, video).findViewById(R.id.iv_bg).performClick();
        assertEquals(adapter.getItem(video).getGid(), Circle.next(main, VideoDetailActivity.class).getStringExtra("gid"));

        View row = Circle.row(list, post);
        assertEquals("#" + adapter.getItem(post).getTopic_name() + "#" + adapter.getItem(post).getDescription(),
                ((android.widget.TextView) row.findViewById(R.id.contentText)).getText().toString());
        ViewGroup grid = row.findViewById(R.id.multi_image);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        Intent big = Circle.next(main, BigImageActivity.class);
        BigImageActivity image = Circle.start(BigImageActivity.class, big);
        // The index shows the first image out of all of them. For example, a post with 3 images
        // shows "1/3".
        assertEquals("1/" + adapter.getItem(post).getImages().size(), Circle.text(image.getWindow().getDecorView(), R.id.big_image_index));
        row.findViewById(R.id.snsBtn).performClick();
        assertEquals(adapter.getItem(post).getGid(), Circle.next(main, CommentListActivity.class).getStringExtra("gid"));
        row.findViewById(R.id.tv_to_circle).performClick();
        // The tap switches to the nearby page (3) after some delay, so 600 ms of frames run before
        // the check.
        Circle.frames(600);
        assertEquals(3, pager(main).getCurrentItem());
    }

    @Test
    public void selectedFeedPagesToItsEndAndRefreshes() throws Exception {
        MainActivity main = openInteresting();
        GoodSelectFragment feed = Circle.fragment(main, GoodSelectFragment.class);
        final RecyclerView list = feed.getView().findViewById(R.id.recycle_view);
        final NewMultipleItemQuickAdapter adapter = (NewMultipleItemQuickAdapter) list.getAdapter();
        final int all = selectedCount();
        // The first page holds at most ten rows. For example, all = 12 gives 10 rows, and all = 7
        // gives 7.
        Circle.await(() -> Circle.dataSize(list) == Math.min(10, all));
        // Each end of the list asks for the next page (from the offset the last one gave); an
        // empty page puts the end footer up.
        loadAll(list);
        assertEquals(all, Circle.dataSize(list));
        TestSupport.pullToRefresh((SwipeRefreshLayout) feed.getView().findViewById(R.id.swipe_layout));
        // The refresh removes the end footer and reloads only the first page, so the list shrinks
        // back to min(10, all) rows rather than growing.
        Circle.await(() -> adapter.getFooterViewsCount() == 0);
        assertEquals(Math.min(10, all), Circle.dataSize(list));
    }

    @Test
    public void nearbyFeedShowsTopicsAndPostsOfTheCity() throws Exception {
        MainActivity main = openInteresting();
        RecyclerView list = nearbyFeed(main);
        LocalCircleFragment feed = Circle.fragment(main, LocalCircleFragment.class);
        RecyclerView topics = feed.getView().findViewById(R.id.recycle_view_top);
        // The topic strip has exactly one row for each topic in the store.
        assertEquals(Circle.store().topics.size(), topics.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, feed.getView().findViewById(R.id.iv_send).getVisibility());

        // rowWith scrolls each row into view in turn. It gives -1 when no row matches, and
        // Circle.row would then throw.
        int c1 = Circle.rowWith(list, R.id.timeTv, "老郑烩面馆");
        View row = Circle.row(list, c1);
        assertEquals("小开", Circle.text(row, R.id.nameTv));
        assertTrue(Circle.text(row, R.id.contentText).startsWith("#吃在郑州#金水路这家烩面真地道"));

        // Each topic row passes its title, id, position and background colour to the topic screen,
        // all as strings.
        Circle.row(topics, 1).findViewById(R.id.editTextBodyLl).performClick();
        Intent topic = Circle.next(main, CircleSecondaryActivity.class);
        assertEquals("周末遛娃", topic.getStringExtra("title"));
        assertEquals("2", topic.getStringExtra("id"));
        assertEquals("1", topic.getStringExtra("position"));
        assertEquals("#9BD4F5", topic.getStringExtra("bgcolor"));

        // Logged out, publishing asks for a login first.
        feed.getView().findViewById(R.id.iv_send).performClick();
        Circle.next(main, LoginActivity.class);
    }

    @Test
    public void likeAndUnlikeMoveTheCountAndTheNames() throws Exception {
        // logIn returns once the login screen is finishing, so the tab opens as that user.
        TestSupport.logIn("13800000001");
        MainActivity main = openInteresting();
        RecyclerView list = nearbyFeed(main);
        View row = Circle.row(list, Circle.rowWith(list, R.id.timeTv, "老郑烩面馆"));
        // The store keys a like as "1:" plus the gid. The test starts from whatever state the
        // store holds; toggling twice returns it to that state.
        boolean liked = Circle.store().likes.contains("1:c1");
        int count = Circle.likes("c1");
        assertEquals(String.valueOf(count), Circle.text(row, R.id.praise));

        for (int i = 0; i < 2; i++) {
            final boolean wasLiked = liked;
            row.findViewById(R.id.praise).performClick();
            // The store is checked first and the toast after it, so both the request and the
            // handling of its answer are awaited. For example, a count of 3 while not liked goes
            // to 4, then back to 3.
            Circle.await(() -> Circle.store().likes.contains("1:c1") != wasLiked);
            liked = !liked;
            count += liked ? 1 : -1;
            Circle.await(() -> TestSupport.toast() != null && TestSupport.toast().equals(wasLiked ? "已取消" : "已点赞"));
            assertEquals(String.valueOf(count), Circle.text(row, R.id.praise));
            PraiseListView names = row.findViewById(R.id.praiseListView);
            // The user's name shows among the names exactly while the post is liked.
            assertEquals(liked, names.isShown() && names.getText().toString().contains("老郑"));
        }
    }

    @Test
    public void unlikeTakesOffEveryEntryOfTheUserAfterTwoQuickLikes() throws Exception {
        TestSupport.logIn("13800000001");
        MainActivity main = openInteresting();
        RecyclerView list = nearbyFeed(main);
        // This row is found by its whole content text, topic prefix included.
        View row = Circle.row(list, Circle.rowWith(list, R.id.contentText, "#周末遛娃#人民公园周末有亲子市集"));
        Circle.likeTwiceThenUnlike(row, "c2");
    }

    @Test
    public void likeWhileLoggedOutOpensTheLoginScreen() throws Exception {
        MainActivity main = openInteresting();
        RecyclerView list = nearbyFeed(main);
        int before = Circle.likes("c1");
        Circle.row(list, Circle.rowWith(list, R.id.timeTv, "老郑烩面馆")).findViewById(R.id.praise).performClick();
        // The next intent is only peeked, so the login intent stays queued for Circle.next. An
        // intent without a component is taken off so that the next round sees the one after it.
        Circle.await(() -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                shadowOf(main).getNextStartedActivity(); // the home tab's permission request
            }
            return next != null && next.getComponent() != null;
        });
        Circle.next(main, LoginActivity.class);
        // A refused like leaves the store's count unchanged.
        assertEquals(before, Circle.likes("c1"));
    }

    @Test
    public void commentIsRefusedWhenEmptyAndShowsOnceSent() throws Exception {
        TestSupport.logIn("13800000001");
        MainActivity main = openInteresting();
        RecyclerView list = nearbyFeed(main);
        final View row = Circle.row(list, Circle.rowWith(list, R.id.timeTv, "老郑烩面馆"));
        final int before = Circle.store().comments.size();
        row.findViewById(R.id.snsBtn).performClick();
        Circle.frames(100);
        // The comment box is a dialog fragment added under the tag "custom".
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("custom");
        assertNotNull(dialog);
        View box = dialog.getView();
        box.findViewById(R.id.btn_send_content).performClick();
        assertEquals("评论内容不能为空", TestSupport.toast());
        assertTrue(dialog.getDialog().isShowing());
        // The frames give any request an empty send might have made time to arrive; the store must
        // still hold the same number of comments.
        Circle.frames(1500);
        assertEquals(before, Circle.store().comments.size());

        ((EditText) box.findViewById(R.id.et_input_content)).setText("周末一起去");
        box.findViewById(R.id.btn_send_content).performClick();
        Circle.await(() -> Circle.store().comments.size() == before + 1);
        final CommentListView comments = row.findViewById(R.id.commentList);
        // The first line of the row's comment list shows the author, a full-width colon and the
        // text.
        Circle.await(() -> comments.getChildCount() > 0
                && ((android.widget.TextView) comments.getChildAt(0)).getText().toString().equals("老郑：周末一起去"));
        // The comment button shows how many stored comments target c1. The store's list is copied
        // before streaming.
        assertEquals(String.valueOf(new ArrayList<>(Circle.store().comments).stream()
                .filter(c -> "c1".equals(Circle.s(c, "target"))).count()), Circle.text(row, R.id.snsBtn));
        // A successful send removes the dialog.
        assertFalse(dialog.isAdded());

        // a refresh lists them as the dialog did: newest first
        final SwipeRefreshLayout refresh = Circle.fragment(main, LocalCircleFragment.class).getView()
                .findViewById(R.id.local_circle_sr);
        TestSupport.pullToRefresh(refresh);
        Circle.await(() -> !refresh.isRefreshing());
        // The frames let the refreshed rows bind before they are read.
        Circle.frames(100);
        CommentListView shown = Circle.row(list, Circle.rowWith(list, R.id.timeTv, "老郑烩面馆")).findViewById(R.id.commentList);
        // After the refresh the row lists exactly two comments: the new one first, then the seeded
        // one.
        assertEquals(2, shown.getChildCount());
        assertEquals("老郑：周末一起去", ((android.widget.TextView) shown.getChildAt(0)).getText().toString());
        assertEquals("老郑：谢谢推荐", ((android.widget.TextView) shown.getChildAt(1)).getText().toString());
    }

    @Test
    public void commentWhileLoggedOutOpensTheLoginScreen() throws Exception {
        MainActivity main = openInteresting();
        RecyclerView list = nearbyFeed(main);
        Circle.row(list, Circle.rowWith(list, R.id.timeTv, "老郑烩面馆")).findViewById(R.id.snsBtn).performClick();
        // Commenting while logged out asks for the login screen instead of opening the box.
        Circle.next(main, LoginActivity.class);
    }
}
