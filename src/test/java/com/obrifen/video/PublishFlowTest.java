/*
 * Runs the publishing path from start to end with a certified account. It goes from the list's
 * send button to the publish screen, then through the device video picker and the trimmer, and
 * back to publish. VideoTests prepares the clip file, its media row and its lengths before any
 * screen starts. Afterwards the test checks the server's store for the published title, length,
 * goods and size.
 */
package com.obrifen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.videoactivity.PublishVideoActivity;
import com.obrifen.activity.videoplay.VideoSelectActivity;
import com.obrifen.activity.videoplay.VideoTrimmerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Jobs 3 to 5 as a user goes through them: pick a clip, trim and upload it, publish it. */
@RunWith(RobolectricTestRunner.class)
public class PublishFlowTest {

    private static final String TITLE = "夜市烤串";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Installs VideoTests' media provider so the video picker has a row to list.
        VideoTests.MediaProvider.install();
    }

    @Test
    public void picksTrimsUploadsAndPublishesAClipWithGoods() throws Exception {
        File clip = VideoTests.makeClip(tmp.getRoot(), "walk.mp4", 5);
        // Registers the 5-second clip as a device video of 5000 ms, added now.
        VideoTests.addDeviceVideo(clip, 5000, System.currentTimeMillis() / 1000);
        VideoTests.describeClips(clip, 5000, VideoTests.trimDir(), 3500);

        TestSupport.logIn(VideoTests.CERTIFIED);
        VideoTests.ListHost list = VideoTests.showList().get();
        View send = list.findViewById(R.id.iv_send);
        // The send button becomes visible later than the list itself, so the click waits for it.
        TestSupport.waitFor(() -> send.getVisibility() == View.VISIBLE);
        send.performClick();
        PublishVideoActivity publish = TestSupport.startNext(list);
        // The shop section appearing marks the publish screen as ready.
        TestSupport.waitFor(() -> publish.findViewById(R.id.rl_about_shops).getVisibility() == View.VISIBLE);

        // job 3: the device's clip is listed; choosing it enables Next, which opens the trimmer
        publish.findViewById(R.id.thumbnail_view).performClick();
        VideoSelectActivity select = TestSupport.startNext(publish);
        TextView next = select.findViewById(R.id.next_step);
        android.support.v7.widget.RecyclerView grid = select.findViewById(R.id.video_select_recyclerview);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertFalse(next.isEnabled());
        // Lays out the grid so that its first child view exists and can be clicked.
        VideoTests.layout(grid);
        grid.getChildAt(0).performClick();
        // Choosing a clip is what enables Next.
        assertTrue(next.isEnabled());
        next.performClick();
        assertTrue(select.isFinishing());
        VideoTrimmerActivity trimmer = TestSupport.startNext(select);

        // job 4: the first 3.5 s are cut out with ffmpeg, then video and cover go up
        TestSupport.waitFor(() -> !"".equals(VideoTests.field(trimmer, "accesskeyid")));
        ((SeekBar) trimmer.findViewById(R.id.seek_trim_end)).setProgress(3500);
        trimmer.findViewById(R.id.finishBtn).performClick();
        TestSupport.waitFor(trimmer::isFinishing);
        assertEquals("上传成功", TestSupport.toast());

        // job 5: the uploaded clip arrives; a title and a goods item are added and it is published
        TestSupport.waitFor(() -> publish.findViewById(R.id.iv_img).getVisibility() == View.VISIBLE);
        ((EditText) publish.findViewById(R.id.et_input_content)).setText(TITLE);
        CheckBox goods = publish.findViewById(R.id.ck_is_show_goods_list);
        goods.performClick();
        assertTrue(goods.isChecked());
        ListView goodsList = publish.findViewById(R.id.list_view);
        // Checking the goods box loads three goods, and only the first is chosen, so one goods
        // item is published.
        TestSupport.waitFor(() -> goodsList.getAdapter().getCount() == 3);
        // The row is built through the adapter rather than found on screen, and then its checkbox
        // is clicked.
        goodsList.getAdapter().getView(0, null, goodsList).findViewById(R.id.item_list_checkbox).performClick();
        publish.findViewById(R.id.btn_send_video).performClick();
        TestSupport.waitFor(publish::isFinishing);
        assertEquals("发布成功", TestSupport.toast());

        JsonObject published = TestSupport.server().getStore().find(TestSupport.server().getStore().videos, "title", TITLE);
        // The 3.5 s cut is stored as "4", and the stored size is the byte length of the trimmed
        // file.
        assertEquals("4", published.get("video_length").getAsString());
        assertEquals(1, published.getAsJsonArray("goods").size());
        assertEquals(String.valueOf(new File(trimmedPath(published)).length()), published.get("video_size").getAsString());
        // the list heard of it and shows it under the top video
        TestSupport.waitFor(() -> VideoTests.titles(list).contains(TITLE));
    }

    private static String trimmedPath(JsonObject published) {
        // Takes the last file named trimmedVideo_ in the order the folder listing returns them.
        File[] clips = VideoTests.trimDir().listFiles((d, n) -> n.startsWith("trimmedVideo_"));
        return clips[clips.length - 1].getAbsolutePath();
    }

    @After
    public void dropPublished() {
        // Removes the video published under this title from the server's store after the test.
        TestSupport.server().getStore().videos.removeIf(v -> TITLE.equals(v.get("title").getAsString()));
    }
}
