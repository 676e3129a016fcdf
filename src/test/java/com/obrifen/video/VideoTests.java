package com.obrifen.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.BaseActivity;
import com.obrifen.fragment.videofragment.VideoListFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** What the video tests share: the list page, the device's media and test clips. */
final class VideoTests {

    static final String CERTIFIED = "13800000001";
    static final String NOT_CERTIFIED = "13800000002";

    /** The short-video page as the app shows it: the list fragment in a screen of the app. */
    public static class ListHost extends BaseActivity {
        @Override
        public int getLayoutResId() {
            return R.layout.footterview;
        }

        @Override
        public void initView() {
            FrameLayout box = new FrameLayout(this);
            box.setId(View.generateViewId());
            setContentView(box);
            getSupportFragmentManager().beginTransaction().add(box.getId(), new VideoListFragment()).commitNow();
        }

        @Override
        public void initData() {
        }
    }

    static ActivityController<ListHost> showList() throws Exception {
        TestSupport.server();
        ActivityController<ListHost> c = Robolectric.buildActivity(ListHost.class).setup();
        RecyclerView list = c.get().findViewById(R.id.recycle_view);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return c;
    }

    /** Lays the view out on a tall screen, so that a list makes all its rows. */
    static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
    }

    /** The titles of the rows the list shows. */
    static List<String> titles(Activity a) {
        RecyclerView list = a.findViewById(R.id.recycle_view);
        layout(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.item_tv_title_text);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** The list row showing that title. */
    static View row(Activity a, String title) {
        titles(a);
        RecyclerView list = a.findViewById(R.id.recycle_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.item_tv_title_text);
            if (t != null && title.equals(t.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title + " in " + titles(a));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** Where the trimmer writes its clips. */
    static File trimDir() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        return c.getExternalCacheDir() != null ? c.getExternalCacheDir() : c.getCacheDir();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A text shown somewhere inside the view. */
    static boolean shows(View v, String text) {
        if (!v.isShown()) return false;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Makes a clip of that many seconds (a test picture, a keyframe a second) with ffmpeg. */
    static File makeClip(File dir, String name, int seconds) throws Exception {
        dir.mkdirs();
        File out = new File(dir, name);
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "testsrc=size=160x120:rate=25:duration=" + seconds, "-g", "25", "-pix_fmt", "yuv420p",
                out.getAbsolutePath()).redirectErrorStream(true).start();
        assertEquals(0, p.waitFor());
        return out;
    }

    /**
     * Tells the media framework what it would read from a clip: its length and a first frame. The
     * trimmer names its output by the second it was made, so the names of the next minutes are
     * told about too.
     */
    static void describeClips(File source, long sourceMs, File outputDir, long trimmedMs) {
        Bitmap frame = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addMetadata(source.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(sourceMs));
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        long now = System.currentTimeMillis();
        for (int s = 0; s < 180; s++) {
            String path = outputDir.getAbsolutePath() + "/trimmedVideo_" + f.format(new Date(now + s * 1000L)) + ".mp4";
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(trimmedMs));
            ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
        }
    }

    /** The device's media store, as far as videos go: rows put in through the content resolver. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        static void install() {
            ProviderInfo info = new ProviderInfo();
            info.authority = MediaStore.AUTHORITY;
            Robolectric.buildContentProvider(MediaProvider.class).create(info);
        }

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, duration INTEGER, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("video", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("video", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("video", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("video", values, selection, args);
        }
    }

    /** Adds a video to the device as the system would list it. */
    static void addDeviceVideo(File file, long durationMs, long addedSeconds) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        v.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        v.put(MediaStore.Video.Media.DURATION, durationMs);
        v.put(MediaStore.Video.Media.DATE_ADDED, addedSeconds);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
    }

    private VideoTests() {
    }
}
