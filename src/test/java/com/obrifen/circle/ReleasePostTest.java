/*
 * Robolectric tests of the release screen, from entering text, photos, topic and place to the post
 * that the stub server stores, and of the nearby-place picker. Screens that wait for a result are
 * answered by hand: answer takes the activity's last for-result request, checks its target and
 * delivers the given result, the way the photo picker, photo preview or place picker would.
 * tapPhotoCell and publish wait over a second before clicking because the screen ignores a repeat
 * tap within a second. Results are checked both on the screen and in the store, where newest takes
 * the last stored post as the one just sent.
 */
package com.obrifen.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.obrifen.MainActivity;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.fouractivity.CircleSecondaryActivity;
import com.obrifen.activity.fouractivity.ReleaseTopicActivity;
import com.obrifen.activity.fouractivity.SelectLocationActivity;
import com.obrifen.bean.eventbean.EventViewPager;
import com.obrifen.fragment.fourfragment.LocalCircleFragment;
import com.obrifen.utils.PreferenceManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import stubserver.Api;

/** Publishing a post: text checks, photos, topic, place, circle/add; picking a nearby place. */
@RunWith(RobolectricTestRunner.class)
public class ReleasePostTest {

    @Before
    public void setUp() throws Exception {
        Circle.setUp();
        // Storage, camera and coarse location are granted up front for the photo and place steps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Each file holds only the text "photo <name>" in the app's cache dir; the screen only needs
     * real paths, returned in the order of the names.
     */
    private static ArrayList<String> photos(String... names) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(("photo " + name).getBytes("UTF-8"));
            }
            paths.add(f.getAbsolutePath());
        }
        return paths;
    }

    /** Taps the nine-photo layout's cell, as the user taps "+" or a photo. */
    private static void tapPhotoCell(ReleaseTopicActivity release, int position) throws Exception {
        Thread.sleep(1100); // the layout ignores a second tap on a cell within a second
        RecyclerView cells = release.findViewById(R.id.snpl_moment_add_photos);
        // With no photo chosen, cell 0 is the "+" cell and opens the picker; once photos are
        // chosen, cell 0 is the first photo and opens the preview instead.
        Circle.row(cells, position).performClick();
    }

    /** Answers the screen's last request for a result, as the asked screen would. */
    private static void answer(Activity from, Class<?> asked, int resultCode, Intent data) {
        // The request's own intent is handed back with the result, so it reaches the screen with
        // the request code the screen used.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(asked.getName(), request.intent.getComponent().getClassName());
        shadowOf(from).receiveResult(request.intent, resultCode, data);
    }

    private static Intent selected(ArrayList<String> paths) {
        // The picker and the preview both hand back their chosen photos under this key.
        return new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", paths);
    }

    private static void publish(ReleaseTopicActivity release) throws Exception {
        Thread.sleep(1100); // a second tap within a second is ignored
        release.findViewById(R.id.publish).performClick();
    }

    private static JsonObject newest() {
        return Circle.store().circles.get(Circle.store().circles.size() - 1);
    }

    @Test
    public void publishPostWithPhotosTopicAndPlaceShowsInFeed() throws Exception {
        TestSupport.logIn("13800000001");
        MainActivity main = Circle.start(MainActivity.class, null);
        // The feed is reached by tapping the tab and then posting EventViewPager(0) to pick its
        // first page; the frames let each step settle.
        main.findViewById(R.id.ll_video).performClick();
        Circle.frames(700);
        EventBus.getDefault().post(new EventViewPager(0));
        Circle.frames(300);
        final LocalCircleFragment feedPage = Circle.fragment(main, LocalCircleFragment.class);
        Circle.await(() -> feedPage.getView().findViewById(R.id.iv_send).isShown());
        feedPage.getView().findViewById(R.id.iv_send).performClick();
        final ReleaseTopicActivity release = Circle.start(ReleaseTopicActivity.class, Circle.next(main, ReleaseTopicActivity.class));
        final View screen = release.getWindow().getDecorView();
        // Opened from the feed, the screen preselects the topic "吃在郑州", and the post below is sent
        // with topic_id 1.
        Circle.await(() -> Circle.text(screen, R.id.topictype).equals("吃在郑州"));

        // With no text yet, publishing only shows the empty-text toast and sends nothing.
        publish(release);
        assertEquals("发布内容不能为空", TestSupport.toast());
        EditText text = release.findViewById(R.id.description_edit);
        // 600 characters are entered, but the field keeps the first 500 and the counter reads
        // "500/500".
        char[] tooLong = new char[600];
        Arrays.fill(tooLong, '好');
        text.setText(new String(tooLong));
        assertEquals(500, text.length());
        assertEquals("500/500", Circle.text(screen, R.id.text_num));
        text.setText("新开的羊肉烩面馆");

        tapPhotoCell(release, 0);
        // Two photos are chosen, so the stored post below must carry two images.
        answer(release, BGAPhotoPickerActivity.class, Activity.RESULT_OK, selected(photos("a.jpg", "b.jpg")));
        release.findViewById(R.id.select_location).performClick();
        answer(release, SelectLocationActivity.class, Activity.RESULT_OK, new Intent().putExtra("name", "人民公园")
                .putExtra("address", "二七路30号").putExtra("lng", "113.6640").putExtra("lat", "34.7610"));
        assertEquals("人民公园", Circle.text(screen, R.id.location));

        final int before = Circle.store().circles.size();
        publish(release);
        // The screen finishes only after the server accepts the post, so the store can be checked
        // right after.
        Circle.await(release::isFinishing);
        assertEquals("发布成功", TestSupport.toast());
        assertEquals(before + 1, Circle.store().circles.size());
        JsonObject post = newest();
        assertEquals("新开的羊肉烩面馆", Api.s(post, "description"));
        assertEquals(2, post.getAsJsonArray("images").size());
        assertEquals(1, Api.i(post, "topic_id"));
        assertEquals("人民公园", Api.s(post.getAsJsonObject("location"), "name"));

        final RecyclerView feed = feedPage.getView().findViewById(R.id.local_circle_rv);
        // The feed's first post row must now be the new post, its text led by the topic's tag and
        // its time line replaced by the place name.
        Circle.await(() -> Circle.text(Circle.row(feed, 1), R.id.contentText).equals("#吃在郑州#新开的羊肉烩面馆"));
        assertEquals("人民公园", Circle.text(Circle.row(feed, 1), R.id.timeTv));
    }

    @Test
    public void retryAfterFailedPostSendsOnlyTheShownPhotosOnce() throws Exception {
        TestSupport.logIn("13800000001");
        // Position "0" preselects the topic at index 0 without going through the feed.
        final ReleaseTopicActivity release = Circle.start(ReleaseTopicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReleaseTopicActivity.class).putExtra("position", "0"));
        ((EditText) release.findViewById(R.id.description_edit)).setText("出一辆童车");
        tapPhotoCell(release, 0);
        ArrayList<String> paths = photos("c.jpg", "d.jpg");
        answer(release, BGAPhotoPickerActivity.class, Activity.RESULT_OK, selected(paths));
        // The preview hands back the photos still chosen: one was taken out there.
        tapPhotoCell(release, 0);
        // Two photos were chosen, but the preview hands back only the first, so only one must be
        // sent.
        answer(release, BGAPhotoPickerPreviewActivity.class, Activity.RESULT_OK,
                selected(new ArrayList<>(paths.subList(0, 1))));

        final int before = Circle.store().circles.size();
        // Area 999 is one the stub server refuses with "城市不存在": nothing is stored and the screen
        // stays open for a retry.
        PreferenceManager.instance().saveAreaID(999);
        publish(release);
        Circle.await(() -> "城市不存在".equals(TestSupport.toast()));
        assertFalse(release.isFinishing());
        assertEquals(before, Circle.store().circles.size());

        // Back in area 1 the retry succeeds, and the store has grown by one post in all, with one
        // image, so the failed try neither stored a post nor left the removed photo in the
        // request.
        PreferenceManager.instance().saveAreaID(1);
        publish(release);
        Circle.await(release::isFinishing);
        assertEquals(before + 1, Circle.store().circles.size());
        assertEquals(1, newest().getAsJsonArray("images").size());
    }

    @Test
    public void topicLinkOfAPostLeadsToReleaseWithThatTopic() throws Exception {
        TestSupport.logIn("13800000001");
        // A newer post first, so the linked post's row number differs from its topic's index.
        JsonObject newer = new JsonObject();
        newer.addProperty("gid", "c" + Circle.store().nextId());
        newer.addProperty("area_id", 1);
        newer.addProperty("u_id", 3);
        newer.addProperty("topic_id", 1);
        newer.addProperty("description", "置顶的新帖");
        newer.add("images", new com.google.gson.JsonArray());
        newer.addProperty("created_at", stubserver.Store.now());
        Circle.store().circles.add(newer);
        try {
            openTopicLinkAndRelease();
        } finally {
            Circle.store().circles.remove(newer);
        }
    }

    private static void openTopicLinkAndRelease() throws Exception {
        MainActivity main = Circle.start(MainActivity.class, null);
        main.findViewById(R.id.ll_video).performClick();
        Circle.frames(700);
        EventBus.getDefault().post(new EventViewPager(0));
        Circle.frames(300);
        final RecyclerView feed = Circle.fragment(main, LocalCircleFragment.class).getView().findViewById(R.id.local_circle_rv);
        Circle.await(() -> Circle.dataSize(feed) > 0);
        int row = -1;
        // Rows are scanned from 1 until one starts with the "#周末遛娃#" tag.
        for (int i = 1; row < 0; i++) {
            if (Circle.text(Circle.row(feed, i), R.id.contentText).startsWith("#周末遛娃#")) {
                row = i;
            }
        }
        TextView content = Circle.row(feed, row).findViewById(R.id.contentText);
        // Only spans over the first character are taken, where the topic tag starts the text;
        // clicking the first one opens the topic page.
        ClickableSpan[] spans = ((Spanned) content.getText()).getSpans(0, 1, ClickableSpan.class);
        spans[0].onClick(content);
        Intent topic = Circle.next(main, CircleSecondaryActivity.class);
        // The intent carries the topic's id "2" and its index "1" as position, not the row number
        // the post was found at.
        assertEquals("2", topic.getStringExtra("id"));
        assertEquals("1", topic.getStringExtra("position"));
        CircleSecondaryActivity page = Circle.start(CircleSecondaryActivity.class, topic);
        page.findViewById(R.id.circle_secondary_release).performClick();
        final ReleaseTopicActivity release = Circle.start(ReleaseTopicActivity.class, Circle.next(page, ReleaseTopicActivity.class));
        Circle.await(() -> Circle.text(release.getWindow().getDecorView(), R.id.topictype).equals("周末遛娃"));
    }

    @Test
    public void topicPickedFromThePopupIsTheOneSent() throws Exception {
        TestSupport.logIn("13800000001");
        final ReleaseTopicActivity release = Circle.start(ReleaseTopicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReleaseTopicActivity.class).putExtra("position", "0"));
        final View screen = release.getWindow().getDecorView();
        Circle.await(() -> Circle.text(screen, R.id.topictype).equals("吃在郑州"));
        // Clicking the topic label opens a popup whose list offers the topics.
        release.findViewById(R.id.topictype).performClick();
        android.widget.ListView topics = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview);
        // The row for list index 2 is built straight from the adapter and its text view clicked,
        // as a tap on it would.
        View row = topics.getAdapter().getView(2, null, topics);
        assertEquals("闲置转让", ((TextView) row.findViewById(R.id.textView)).getText().toString());
        row.findViewById(R.id.textView).performClick();
        assertEquals("闲置转让", Circle.text(screen, R.id.topictype));
        // Choosing a topic changes both the label and the text field's hint to the tag.
        assertEquals("#闲置转让#", ((EditText) release.findViewById(R.id.description_edit)).getHint().toString());

        ((EditText) release.findViewById(R.id.description_edit)).setText("九成新婴儿床");
        publish(release);
        Circle.await(release::isFinishing);
        assertEquals("九成新婴儿床", Api.s(newest(), "description"));
        // List index 2 is sent as topic_id 3, as index 0 gave topic 1 in the other tests.
        assertEquals(3, Api.i(newest(), "topic_id"));
    }

    @Test
    public void placePickerListsNearbyPlacesAndHandsOneBack() throws Exception {
        final SelectLocationActivity picker = Circle.start(SelectLocationActivity.class, null);
        // A location fix with error code 0 is built by hand and passed straight to the picker's
        // callback, with no location service involved.
        AMapLocation fix = new AMapLocation("");
        fix.setErrorCode(0);
        fix.setLongitude(114.3420);
        fix.setLatitude(34.8110);
        fix.setCity("开封市");
        picker.onLocationChanged(fix);
        final RecyclerView list = picker.findViewById(R.id.recycle_view);
        Circle.await(() -> Circle.dataSize(list) > 1);
        // Row 0 is the fix's city alone, without a detail line; rows after it are nearby places.
        assertEquals("开封市", Circle.text(Circle.row(list, 0), R.id.city));
        assertFalse(Circle.row(list, 0).findViewById(R.id.city_detail).isShown());
        // The nearest place comes first: the fix itself was asked about.
        assertEquals("清明上河园", Circle.text(Circle.row(list, 1), R.id.city));

        // Clicking the city row does not pick anything; only a place row ends the picker with a
        // result.
        Circle.row(list, 0).findViewById(R.id.layout).performClick();
        assertFalse(picker.isFinishing());
        Circle.row(list, 1).findViewById(R.id.layout).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("清明上河园", result.getStringExtra("name"));
        assertEquals("龙亭西路5号", result.getStringExtra("address"));
        // The coordinates handed back are those of the fix, written with four decimals, while name
        // and address are the chosen place's.
        assertEquals("114.3420", result.getStringExtra("lng"));
        assertEquals("34.8110", result.getStringExtra("lat"));
    }
}
