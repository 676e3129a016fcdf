package com.obrifen.circle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.coustomview.circle.PraiseListView;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import stubserver.Api;
import stubserver.Store;

/** What the circle tests share: screens, rows of lists, the backend's store. */
final class Circle {

    /** The backend (TestSupport ends the screens of earlier tests, so the event bus is clean). */
    static void setUp() throws Exception {
        TestSupport.server();
    }

    static Store store() {
        return TestSupport.server().getStore();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen the activity asked for, checked to be of the expected class. */
    static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + intent);
        }
        return intent;
    }

    /** The added fragment of this class whose view exists. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) {
                return (T) f;
            }
        }
        return null;
    }

    /**
     * Lets time pass in steps (frames, posted tasks and answers from the backend) until the
     * condition holds; fails after ten seconds.
     */
    static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            frames(50);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached in time");
    }

    static void frames(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The row at this adapter position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        frames(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        }
        return holder.itemView;
    }

    /** The adapter position of the row whose text view shows exactly this text, or -1. */
    static int rowWith(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            View v = row.findViewById(id);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** How many data rows the list's adapter holds (header, footer and load-more rows not counted). */
    static int dataSize(RecyclerView list) throws Exception {
        Field f = recycle.BaseQuickAdapter.class.getDeclaredField("mData");
        f.setAccessible(true);
        return ((List<?>) f.get(list.getAdapter())).size();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static JsonObject circle(String gid) {
        return store().circle(gid);
    }

    static int likes(String gid) {
        return store().count(store().likes, gid);
    }

    static String s(JsonObject o, String key) {
        return Api.s(o, key);
    }

    /**
     * Two quick like taps on the row of post gid, by the logged-in 老郑, before the answers (both
     * are taken, and each answer lists the name), then an unlike: no entry of the name may stay.
     */
    static void likeTwiceThenUnlike(View row, String gid) throws Exception {
        PraiseListView names = row.findViewById(R.id.praiseListView);
        try {
            row.findViewById(R.id.praise).performClick();
            row.findViewById(R.id.praise).performClick();
            TestSupport.waitForAnswers();
            assertTrue(names.isShown() && names.getText().toString().contains("老郑"));

            row.findViewById(R.id.praise).performClick();
            await(() -> "已取消".equals(TestSupport.toast()));
            assertFalse(store().likes.contains("1:" + gid));
            assertFalse("still named: " + names.getText(), names.isShown() && names.getText().toString().contains("老郑"));
        } finally {
            store().likes.remove("1:" + gid);
        }
    }

    private Circle() {
    }
}
