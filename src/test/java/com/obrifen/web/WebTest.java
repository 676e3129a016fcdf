package com.obrifen.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.obrifen.MainActivity;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.login.PhoneLoginActivity;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.widget.X5WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** What the web-page tests share: the app started against the backend, its web views and tabs. */
final class WebTest {

    static final String ORDER = "http://12.app.dolife.me/user_order_detail?id=5";

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** The city's web address is the backend's (as the city list gives it), agent 3. */
    static String cityUrl() {
        String base = TestSupport.server().getBaseUrl();
        PreferenceManager.instance().saveUrl(base);
        PreferenceManager.instance().saveAgent_id("3");
        return base;
    }

    /** Logs in through the app's phone login screen with a seeded user. */
    static void login(String phone) throws Exception {
        final PhoneLoginActivity login = start(PhoneLoginActivity.class);
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        TestSupport.waitFor(() -> login.isFinishing());
    }

    static MainActivity startApp() {
        return start(MainActivity.class);
    }

    static <T extends Activity> T start(Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        started.add(c);
        return c.get();
    }

    static <T extends Activity> T start(ActivityController<T> c) {
        c.setup();
        started.add(c);
        return c.get();
    }

    /** Destroys the screens a test started, so they leave EventBus before the next test. */
    static void finishAll() {
        for (ActivityController<?> c : started) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        started.clear();
    }

    /** Taps a bottom tab and returns the fragment of that type now shown. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(MainActivity main, int tabId, Class<T> cls) throws Exception {
        main.findViewById(tabId).performClick();
        TestSupport.waitFor(() -> shown(main, cls) != null);
        return shown(main, cls);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(AppCompatActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isVisible()) {
                return (T) f;
            }
        }
        return null;
    }

    static X5WebView web(View root, int id) {
        return (X5WebView) root.findViewById(id);
    }

    static android.webkit.WebView inner(X5WebView v) {
        return (android.webkit.WebView) v.getView();
    }

    static ShadowWebView shadow(X5WebView v) {
        return shadowOf(inner(v));
    }

    /** The object the page reaches as window.demo. */
    static Object bridge(X5WebView v) {
        return shadow(v).getJavascriptInterface("demo");
    }

    /** The page navigates to these addresses, as a user following links would. */
    static void navigate(X5WebView v, String... urls) {
        for (String u : urls) {
            shadow(v).pushEntryToHistory(u);
        }
    }

    /** Runs a bridge call the way the page does: on a thread of its own. */
    static void fromPage(Runnable call) throws InterruptedException {
        Thread t = new Thread(call);
        t.start();
        t.join();
    }

    static void weChatInstalled() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private WebTest() {
    }
}
