/*
 * Robolectric tests of the topic page against the stub server's in-memory store, each starting
 * from Circle.setUp. topicIntent copies a stored topic's fields into the extras the page reads,
 * and posts counts that topic's stored posts so the screen's counters can be checked against the
 * data. Tests that add a post to the store remove it in a finally block, and the error-page test
 * swaps the api.server system property and restores it the same way, so later tests see the
 * original store and server. retry walks the view tree to find the error page's retry button.
 */
package com.obrifen.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.fouractivity.CircleSecondaryActivity;
import com.obrifen.activity.fouractivity.ReleaseTopicActivity;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.bean.eventbean.EventBase;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import stubserver.Api;

/** A topic's page: its header, counts and posts, the error page and publishing from it. */
@RunWith(RobolectricTestRunner.class)
public class CircleTopicTest {

    @Before
    public void setUp() throws Exception {
        Circle.setUp();
    }

    /** The topic page as the nearby feed's strip opens it. */
    static Intent topicIntent(int index) {
        // The topic is picked by its place in the store's list, and that index also goes out as
        // the "position" extra, as text; the cover image comes from the topic's "bgimage" field.
        JsonObject t = Circle.store().topics.get(index);
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CircleSecondaryActivity.class)
                .putExtra("title", Api.s(t, "title")).putExtra("description", Api.s(t, "description"))
                .putExtra("id", Api.s(t, "id")).putExtra("position", String.valueOf(index))
                .putExtra("cover", Api.s(t, "bgimage")).putExtra("textcolor", Api.s(t, "textcolor"))
                .putExtra("bgcolor", Api.s(t, "bgcolor"));
    }

    /** The city's posts of a topic, as the server keeps them. */
    private static int posts(int topic, Set<Integer> members) {
        // Only posts with area_id 1 count, and members is a set, so a user with several posts
        // counts once: posts by users 3, 3 and 5 return 3 and leave {3, 5}, which the page must
        // show as "2人参与".
        int n = 0;
        for (JsonObject c : Circle.store().circles) {
            if (Api.i(c, "area_id") == 1 && Api.i(c, "topic_id") == topic) {
                n++;
                members.add(Api.i(c, "u_id"));
            }
        }
        return n;
    }

    @Test
    public void topicPageShowsItsPostsAndCounts() throws Exception {
        final CircleSecondaryActivity page = Circle.start(CircleSecondaryActivity.class, topicIntent(0));
        final View screen = page.getWindow().getDecorView();
        final RecyclerView list = page.findViewById(R.id.circle_secondary_rv);
        Set<Integer> members = new HashSet<>();
        // Topic id 1 is the id of the topic at index 0, whose title is checked below.
        final int count = posts(1, members);
        Circle.await(() -> Circle.dataSize(list) == count && Circle.text(screen, R.id.state).equals(count + "条动态"));
        assertEquals(members.size() + "人参与", Circle.text(screen, R.id.participation));
        assertEquals("吃在郑州", Circle.text(screen, R.id.circle_secondary_title));
        // Rows 1 to count hold the posts, and each post's text must begin with the topic's tag.
        for (int i = 1; i <= count; i++) {
            assertTrue(Circle.text(Circle.row(list, i), R.id.contentText).startsWith("#吃在郑州#"));
        }

        // A post published elsewhere reloads the page.
        JsonObject extra = new JsonObject();
        // The extra post takes a fresh gid and the same area and topic that posts() counts, so the
        // page must show one more row after the reload.
        extra.addProperty("gid", "c" + Circle.store().nextId());
        extra.addProperty("area_id", 1);
        extra.addProperty("u_id", 3);
        extra.addProperty("topic_id", 1);
        extra.addProperty("description", "新来的帖子");
        extra.add("images", new com.google.gson.JsonArray());
        extra.addProperty("created_at", stubserver.Store.now());
        Circle.store().circles.add(extra);
        try {
            // The "发布" event reaches the open page through the default bus; the wait below only
            // passes if that event makes the page load its list again.
            EventBus.getDefault().post(new EventBase("发布"));
            Circle.await(() -> Circle.dataSize(list) == count + 1);
        } finally {
            // The post is removed even if the wait fails, so the store stays as the other tests
            // expect.
            Circle.store().circles.remove(extra);
        }

        // Logged out, the release button asks for a login.
        page.findViewById(R.id.circle_secondary_release).performClick();
        Circle.next(page, LoginActivity.class);
    }

    @Test
    public void unlikeTakesOffEveryEntryOfTheUserAfterTwoQuickLikes() throws Exception {
        TestSupport.logIn("13800000001");
        CircleSecondaryActivity page = Circle.start(CircleSecondaryActivity.class, topicIntent(1));
        final RecyclerView list = page.findViewById(R.id.circle_secondary_rv);
        Circle.await(() -> Circle.dataSize(list) == 1);
        View row = Circle.row(list, 1); // the topic's one post, c2
        // Per the test's name, after two quick likes the unlike must take off every like entry of
        // this user on post c2.
        Circle.likeTwiceThenUnlike(row, "c2");
    }

    @Test
    public void releaseFromTopicPagePreselectsThatTopic() throws Exception {
        TestSupport.logIn("13800000001");
        CircleSecondaryActivity page = Circle.start(CircleSecondaryActivity.class, topicIntent(2));
        page.findViewById(R.id.circle_secondary_release).performClick();
        // Circle.next yields the intent the topic page started, which is then used to start the
        // release screen itself.
        final ReleaseTopicActivity release = Circle.start(ReleaseTopicActivity.class, Circle.next(page, ReleaseTopicActivity.class));
        // Index 2 is the topic titled "闲置转让", which the release screen must show as already
        // chosen.
        Circle.await(() -> Circle.text(release.getWindow().getDecorView(), R.id.topictype).equals("闲置转让"));
    }

    @Test
    public void errorPageStaysUntilRetry() throws Exception {
        String server = System.getProperty("api.server");
        // Pointed at this local address the page's requests fail, so it shows its error page; the
        // old value is restored in the finally block.
        System.setProperty("api.server", "http://127.0.0.1:9");
        final CircleSecondaryActivity page;
        final RecyclerView list;
        try {
            page = Circle.start(CircleSecondaryActivity.class, topicIntent(0));
            list = page.findViewById(R.id.circle_secondary_rv);
            Circle.await(() -> retry(page.findViewById(R.id.loading)) != null);
            // Letting time pass and checking again shows the error page does not go away by
            // itself.
            Circle.frames(1000);
            assertNotNull(retry(page.findViewById(R.id.loading)));
        } finally {
            System.setProperty("api.server", server);
        }
        // The server property is restored before this click, so the retried load reaches the stub
        // server and fills the list.
        retry(page.findViewById(R.id.loading)).performClick();
        Circle.await(() -> Circle.dataSize(list) > 0 && retry(page.findViewById(R.id.loading)) == null);
        assertTrue(list.isShown());
    }

    /** The shown retry button of the loading layout, or null. */
    static Button retry(View v) {
        // A depth-first search: a node matches only if it is a Button with exactly the text "点击重试"
        // and is shown; children are tried in order and the first match wins, and a non-Button
        // leaf gives null.
        if (v instanceof Button && "点击重试".equals(((Button) v).getText().toString()) && v.isShown()) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = retry(((ViewGroup) v).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
