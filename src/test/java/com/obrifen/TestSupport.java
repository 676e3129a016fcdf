package com.obrifen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.obrifen.activity.login.PhoneLoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import stubserver.BackendServer;

/**
 * What the tests share: the local backend replacement, started once in this process with the
 * app pointed at it, waiting for answers that arrive on the main thread, and the end of what a
 * test leaves behind (TestApp calls beforeTest before every test and finishAll when it ends).
 */
public final class TestSupport {

    private static BackendServer sServer;

    /** The screens of the running test that are not destroyed yet, and their state. */
    private static final List<Activity> sScreens = new ArrayList<>();
    private static final Set<Activity> sStarted = new HashSet<>();
    private static final Set<Activity> sResumed = new HashSet<>();

    public static synchronized BackendServer server() {
        if (sServer == null) {
            sServer = BackendServer.start(0);
            System.setProperty("api.server", sServer.getBaseUrl());
        }
        return sServer;
    }

    /**
     * Before each test: each Robolectric sandbox (another class loader, e.g. for @GraphicsMode)
     * has its own server, and the property is global, so it is pointed at this sandbox's one
     * again (a test may point it elsewhere for a while; it stays so until the next test).
     */
    static void beforeTest() {
        System.setProperty("api.server", server().getBaseUrl());
    }

    /** Follows the screens the app makes, so that finishAll can end those a test leaves open. */
    static void watchScreens(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle state) {
                sScreens.add(a);
            }

            @Override
            public void onActivityStarted(Activity a) {
                sStarted.add(a);
            }

            @Override
            public void onActivityResumed(Activity a) {
                sResumed.add(a);
            }

            @Override
            public void onActivityPaused(Activity a) {
                sResumed.remove(a);
            }

            @Override
            public void onActivityStopped(Activity a) {
                sStarted.remove(a);
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                sScreens.remove(a);
            }
        });
    }

    /**
     * After each test, on the main thread (and from a test that closes the app): the screens
     * still open are paused, stopped and destroyed, newest first, as the system would, so their
     * fragments leave the EventBus default instance and stop their location clients; subscribers
     * left on the bus are taken off it, and requests still running are cancelled, so that no
     * screen of one test answers the events and replies of the next.
     */
    public static void finishAll() throws Exception {
        Instrumentation in = ShadowInstrumentation.getInstrumentation();
        List<Activity> open = new ArrayList<>(sScreens);
        Collections.reverse(open);
        for (Activity a : open) {
            if (sResumed.contains(a)) {
                in.callActivityOnPause(a);
            }
            if (sStarted.contains(a)) {
                in.callActivityOnStop(a);
            }
            in.callActivityOnDestroy(a);
        }
        sScreens.clear();
        sStarted.clear();
        sResumed.clear();
        EventBus bus = EventBus.getDefault();
        Field f = EventBus.class.getDeclaredField("typesBySubscriber");
        f.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) f.get(bus)).keySet())) {
            bus.unregister(subscriber);
        }
        OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
    }

    /** Logs in through the app's password login screen, with the seeded password. */
    public static void logIn(String phone) throws Exception {
        server();
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        type(login, R.id.phone, phone);
        type(login, R.id.password, "123456");
        tap(login, R.id.login);
        waitFor(login::isFinishing);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Whether a view showing this text is shown somewhere under v. */
    public static boolean shows(View v, String text) {
        if (!v.isShown()) {
            return false;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in time");
    }

    /**
     * Waits until every request sent so far is answered and its answer handled, and so on for
     * the requests those answers send (an answer is posted before its call counts as done).
     */
    public static void waitForAnswers() throws Exception {
        okhttp3.Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Steps of a test that may throw. */
    public interface Steps {
        void run() throws Exception;
    }

    /**
     * Runs the steps and gives back what the backend logged meanwhile: a line a request, with
     * its method, path and query (it prints them, so standard output is kept for a while).
     */
    public static String serverLogOf(Steps steps) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            steps.run();
        } finally {
            System.setOut(out);
        }
        String kept = log.toString("UTF-8");
        out.print(kept);
        return kept;
    }

    /**
     * Pulls the list down as the user would: the refresh layout's listener runs. The answers
     * still on their way (a first page, a next page the list asked for) are handled first, so
     * that none of them lands after this refresh's own answer.
     */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        waitForAnswers();
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /** Starts the screen that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail(from.getClass().getSimpleName() + " started no screen");
        }
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private TestSupport() {
    }
}
