package com.obrifen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.videoplay.VideoTrimmerActivity;
import com.obrifen.bean.eventbean.VideoEventBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Job 4's rules: the shortest clip, the upload's progress, and taking the upload back with Back. */
@RunWith(RobolectricTestRunner.class)
public class TrimUploadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private VideoEventBean uploaded;

    @Subscribe
    public void onUploaded(VideoEventBean bean) {
        uploaded = bean;
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** The trimmer on a 5 s clip, with its upload credentials fetched and the part chosen (ms). */
    private VideoTrimmerActivity trimmer(long endMs) throws Exception {
        TestSupport.server();
        File clip = VideoTests.makeClip(tmp.getRoot(), "clip.mp4", 5);
        VideoTests.describeClips(clip, 5000, VideoTests.trimDir(), endMs);
        VideoTrimmerActivity t = Robolectric.buildActivity(VideoTrimmerActivity.class,
                new Intent().putExtra("video-file-path", clip.getAbsolutePath())).setup().get();
        TestSupport.waitFor(() -> !"".equals(VideoTests.field(t, "accesskeyid")));
        // it opens with the first part of the clip chosen
        assertEquals("00:00 - 00:05  已选5.0秒", ((TextView) t.findViewById(R.id.tv_trim_range)).getText().toString());
        ((SeekBar) t.findViewById(R.id.seek_trim_end)).setProgress((int) endMs);
        return t;
    }

    /** Runs the main thread's tasks one at a time until the upload dialog is up. */
    private static ProgressDialog untilUploading(VideoTrimmerActivity t) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ProgressDialog d = VideoTests.field(t, "progressDialog");
            if (d != null && d.isShowing()) return d;
            if (main.isIdle()) Thread.sleep(5);
            else main.runOneTask();
        }
        throw new AssertionError("no upload started");
    }

    @Test
    public void aClipUnderThreeSecondsIsRefused() throws Exception {
        VideoTrimmerActivity t = trimmer(2000);
        t.findViewById(R.id.finishBtn).performClick();
        assertEquals("视频长不足3秒,无法上传", TestSupport.toast());
        assertFalse(t.isFinishing());
    }

    /** The dialog shows the share of bytes sent: the first 8 KiB of the clip, not twice that. */
    @Test
    public void uploadProgressShowsTheShareSent() throws Exception {
        VideoTrimmerActivity t = trimmer(3500);
        t.findViewById(R.id.finishBtn).performClick();
        ProgressDialog dialog = untilUploading(t);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (dialog.getProgress() == 0 && !t.isFinishing()) {
            if (main.isIdle()) Thread.sleep(5);
            else main.runOneTask();
        }
        long total = newest("trimmedVideo_").length() + newest("cover_").length();
        assertEquals(8192 * 100 / total, dialog.getProgress());
        TestSupport.waitFor(() -> uploaded != null);
    }

    /** Back while uploading takes the upload back: nothing arrives and the screen closes. */
    @Test
    public void backDuringUploadCancelsIt() throws Exception {
        VideoTrimmerActivity t = trimmer(3500);
        t.findViewById(R.id.finishBtn).performClick();
        ProgressDialog dialog = untilUploading(t);
        t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(t.isFinishing());
        assertFalse(dialog.isShowing());
        assertEquals("上传取消", TestSupport.toast());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Thread.sleep(300);
        VideoTests.idle();
        assertNull(uploaded);
        assertEquals("上传取消", TestSupport.toast());
    }

    /**
     * Back delivered to the upload dialog itself (as a device does while the dialog has the
     * focus) takes the upload back too. The upload goes to a dead port and waits a second to try
     * again, so no answer can come before Back while the dialog is drawn.
     */
    @Test
    public void backOnTheUploadDialogCancelsIt() throws Exception {
        VideoTrimmerActivity t = trimmer(3500);
        String server = System.getProperty("api.server");
        System.setProperty("api.server", "http://127.0.0.1:1");
        try {
            t.findViewById(R.id.finishBtn).performClick();
            ProgressDialog dialog = untilUploading(t);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the dialog is drawn
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            VideoTests.idle();
            assertFalse(dialog.isShowing());
            assertTrue("the trimmer stays open", t.isFinishing());
            assertEquals("上传取消", TestSupport.toast());
        } finally {
            System.setProperty("api.server", server);
        }
        // the next try, due a second later, does not come
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Thread.sleep(300);
        VideoTests.idle();
        assertNull(uploaded);
        assertEquals("上传取消", TestSupport.toast());
    }

    private static File newest(String prefix) {
        File best = null;
        for (File f : VideoTests.trimDir().listFiles()) {
            if (f.getName().startsWith(prefix) && (best == null || f.lastModified() >= best.lastModified())) best = f;
        }
        return best;
    }
}
