package com.obrifen.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.obrifen.MainActivity;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.widget.X5WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** What the web-page tests share: the app started against the backend, its web views and tabs. */
final class WebTest {

    static final String ORDER = "http://12.app.dolife.me/user_order_detail?id=5";

    /** The city's web address as the backend gives it to the home tab: its own base (city 1, agent 2). */
    static String cityUrl() {
        return TestSupport.server().getBaseUrl();
    }

    static MainActivity startApp() {
        return start(MainActivity.class);
    }

    /**
     * Starts the app, lets its home tab take the city's web address from the backend, then logs
     * in (the login posts MyBean, so the web tabs are built anew on their next tap). The login
     * also brings today's red packet up on the home tab whenever its reload answers: it is
     * closed here, so that no later popup of a test's own is covered by it.
     */
    static MainActivity startAppAndLogin(String phone) throws Exception {
        MainActivity main = startApp();
        TestSupport.waitFor(() -> cityUrl().equals(PreferenceManager.instance().getUrl()));
        TestSupport.logIn(phone);
        TestSupport.waitFor(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() && p.getContentView().findViewById(R.id.hong_bao) != null;
        });
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.back).performClick();
        return main;
    }

    static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    static <T extends Activity> T start(ActivityController<T> c) {
        return c.setup().get();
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
        info.signatures = new Signature[]{new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The share panel, when it is the popup shown last. */
    static PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.getContentView().findViewById(R.id.friend) != null ? p : null;
    }

    /** Presses and releases the back key on a screen, as the system delivers it. */
    static void pressBack(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private WebTest() {
    }
}
