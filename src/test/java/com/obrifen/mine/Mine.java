package com.obrifen.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** What the mine-area tests share: users, logging in, hosting a fragment, finding texts. */
final class Mine {

    /** The seeded certified user with a page, videos, follows, fans, collects and an address. */
    static final String ZHENG = "13800000001";

    static Store store() {
        return TestSupport.server().getStore();
    }

    /** A user of one's own for a test that changes things, so other tests keep the seed. */
    static JsonObject newUser(String nickname) {
        JsonObject u = new JsonObject();
        int id = store().nextId();
        u.addProperty("id", id);
        u.addProperty("phone", String.format("139%08d", id));
        u.addProperty("password", "123456");
        u.addProperty("nickname", nickname);
        u.addProperty("headimgurl", "");
        u.addProperty("is_cert", 0);
        u.addProperty("area_id", 1);
        u.addProperty("is_pusher", "0");
        synchronized (store()) {
            store().users.add(u);
        }
        return u;
    }

    static String phone(JsonObject user) {
        return user.get("phone").getAsString();
    }

    /** The phone as the app masks it: 139****0042. */
    static String masked(JsonObject user) {
        String p = phone(user);
        return p.substring(0, 3) + "****" + p.substring(7);
    }

    static void login(JsonObject user) throws Exception {
        TestSupport.logIn(phone(user));
    }

    static <T extends Activity> T start(Class<T> cls) throws Exception {
        TestSupport.server();
        return Robolectric.buildActivity(cls).setup().get();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        TestSupport.server();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The screen the activity asked for last, without starting it. */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String nextClass(Activity a) {
        Intent i = next(a);
        return i == null ? null : i.getComponent().getClassName();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the view showing this text inside a view tree (a dialog's or a row's). */
    static void tapText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        v.performClick();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The texts of one id in each bound row of a list, in order. */
    static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View t = list.getChildAt(i).findViewById(id);
            if (t instanceof TextView) {
                out.add(((TextView) t).getText().toString());
            }
        }
        return out;
    }

    /** The items a list's adapter holds (its rows without header, footer or load-more row). */
    static List<Object> items(RecyclerView list) {
        recycle.BaseQuickAdapter<?, ?> adapter = (recycle.BaseQuickAdapter<?, ?>) list.getAdapter();
        List<Object> out = new ArrayList<>();
        for (int i = 0; adapter.getItem(i) != null; i++) {
            out.add(adapter.getItem(i));
        }
        return out;
    }

    /** Scrolls to the list's last row, which asks for the next page when there is one. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The row view of a list that shows this text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows \"" + text + "\"");
    }

    /** A screen of the app holding one fragment, as the tabs and pagers hold them. */
    public static class Host extends BaseActivity {
        static Fragment sNext;

        @Override
        public int getLayoutResId() {
            return R.layout.activity_tui_hand;
        }

        @Override
        public void initView() {
            FrameLayout box = new FrameLayout(this);
            box.setId(View.generateViewId());
            setContentView(box);
            getSupportFragmentManager().beginTransaction().add(box.getId(), sNext).commitNow();
        }

        @Override
        public void initData() {
        }
    }

    static Host host(Fragment f) throws Exception {
        TestSupport.server();
        Host.sNext = f;
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    private Mine() {
    }
}
