/*
 * Drives MainActivity under Robolectric and checks the bottom tab bar, the login gate on three of
 * its tabs, the two-press back exit, the notification-permission prompt, the remote-logout dialog
 * and the screen's reaction to EventBus page events. Every test builds the screen through main(),
 * which drains the main looper so work posted during startup has run before any assertion.
 * assertShows and assertChecked together define a selected tab: exactly one of the five TABS
 * fragments visible, and only that tab's label in the checked colour. assertLoginOpened skips
 * started intents that carry no component before it looks for LoginActivity.
 */
package com.obrifen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obrifen.MainActivity;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.bean.eventbean.H5EventBean;
import com.obrifen.bean.eventbean.TabSelectedEvent;
import com.obrifen.fragment.Interesting.InterestingFragment;
import com.obrifen.fragment.homefragment.HomeNewFragment;
import com.obrifen.fragment.locallifefragment.LocalLifeFragment;
import com.obrifen.fragment.minefragment.MineFragment;
import com.obrifen.fragment.vipfragment.VipFragment;
import com.obrifen.utils.PreferenceManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The main screen: its five tabs, the login gate, and what it does on the app's events. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The application that the tests send broadcasts through and set app-ops modes on.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Prepares TestSupport's stub backend before each test; the seeded phone numbers used
        // below log in against it.
        TestSupport.server();
    }

    private static MainActivity main() throws Exception {
        // setup() runs create, start and resume, and the idle afterwards runs whatever those
        // callbacks posted to the main looper, so callers see the settled screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The five tab fragments in bar order; assertShows counts only fragments of these classes, so
     * any other fragment the activity adds cannot break the check.
     */
    private static final List<Class<?>> TABS = Arrays.<Class<?>>asList(HomeNewFragment.class,
            InterestingFragment.class, LocalLifeFragment.class, VipFragment.class, MineFragment.class);

    /** The tab's fragment is the one shown: added and not hidden, every other tab's hidden. */
    private static void assertShows(MainActivity main, Class<? extends Fragment> tab) {
        // Fragment show and hide commits run later on the main looper, so the looper is drained
        // before the fragments are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        int shown = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Asserting inside the loop catches the wrong tab being visible; the count afterwards
            // catches no tab, or two tabs, visible at once.
            if (TABS.contains(f.getClass()) && f.isAdded() && !f.isHidden()) {
                assertEquals(tab, f.getClass());
                shown++;
            }
        }
        assertEquals(1, shown);
    }

    private static void assertChecked(MainActivity main, int checkedLabel) {
        // All five labels are checked, so a highlight left on the previous tab fails as surely as
        // a missing one.
        for (int label : new int[]{R.id.tv_home_text, R.id.tv_video_text, R.id.tv_local_life, R.id.tv_local_circle, R.id.tv_mine}) {
            int colour = main.getResources().getColor(label == checkedLabel ? R.color.tar_color_check : R.color.tar_color);
            assertEquals(colour, ((TextView) main.findViewById(label)).getCurrentTextColor());
        }
    }

    private void assertLoginOpened(MainActivity main) {
        // Each call removes the intent it returns from the shadow's queue, so every started
        // activity is seen once.
        Intent next = shadowOf(main).getNextStartedActivity();
        // The loop stops at the first intent with an explicit component, or when the queue is
        // empty.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(main).getNextStartedActivity(); // the home tab's permission request
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theTabsSwitchAndThreeOfThemAskForALogin() throws Exception {
        MainActivity main = main();
        // With the default app-ops state no alert dialog appears at startup.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        TestSupport.tap(main, R.id.ll_video);
        assertShows(main, InterestingFragment.class);
        assertChecked(main, R.id.tv_video_text);
        // While logged out, each of these taps starts LoginActivity and leaves both the visible
        // fragment and the highlighted label on the video tab.
        for (int tab : new int[]{R.id.ll_local_life, R.id.ll_local_circle, R.id.ll_mine}) {
            TestSupport.tap(main, tab);
            assertLoginOpened(main);
            assertShows(main, InterestingFragment.class);
            assertChecked(main, R.id.tv_video_text);
        }

        // After logIn the same taps switch tabs; the order visits each gated tab and ends on home,
        // which needs no login.
        TestSupport.logIn("13800000001");
        TestSupport.tap(main, R.id.ll_mine);
        assertShows(main, MineFragment.class);
        assertChecked(main, R.id.tv_mine);
        TestSupport.tap(main, R.id.ll_local_circle);
        assertShows(main, VipFragment.class);
        assertChecked(main, R.id.tv_local_circle);
        TestSupport.tap(main, R.id.ll_local_life);
        assertShows(main, LocalLifeFragment.class);
        assertChecked(main, R.id.tv_local_life);
        TestSupport.tap(main, R.id.ll_home);
        assertShows(main, HomeNewFragment.class);
        assertChecked(main, R.id.tv_home_text);
    }

    @Test
    public void theHomeShortcutsOpenTheirTabAndPage() throws Exception {
        MainActivity main = main();
        // Event indices count tabs from one: 2 selects the second tab, InterestingFragment, and
        // also moves its inner ViewPager to page 2, as checked below.
        EventBus.getDefault().post(new TabSelectedEvent(2));
        assertShows(main, InterestingFragment.class);
        assertChecked(main, R.id.tv_video_text);
        // Finds the fragment instance to reach its ViewPager; if several matched, the last one
        // would be used.
        Fragment interesting = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InterestingFragment) {
                interesting = f;
            }
        }
        assertEquals(2, ((ViewPager) interesting.getView().findViewById(R.id.viewPager)).getCurrentItem());
        // Index 3 is the third tab, so this shows LocalLifeFragment and highlights tv_local_life.
        EventBus.getDefault().post(new TabSelectedEvent(3));
        assertShows(main, LocalLifeFragment.class);
        assertChecked(main, R.id.tv_local_life);
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        MainActivity main = main();
        // The first back press only shows the press-again toast; the second, with no clock advance
        // between them, finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", TestSupport.toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void volumeKeysOnTheWebTabsGoToTheSystem() throws Exception {
        // Logged in first, because while logged out both tabs open the login screen instead of
        // their page.
        TestSupport.logIn("13800000001");
        MainActivity main = main();
        for (int tab : new int[]{R.id.ll_local_circle, R.id.ll_local_life}) {
            TestSupport.tap(main, tab);
            shadowOf(Looper.getMainLooper()).idle();
            // False means onKeyDown did not consume the volume key, leaving it to the system; the
            // message is the tab's resource name, so a failure names the tab.
            assertFalse(main.getResources().getResourceEntryName(tab), main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        }
    }

    @Test
    public void withNotificationsOffItOffersTheSettings() throws Exception {
        // OP_POST_NOTIFICATION is not in the public SDK, so it is read by reflection; MODE_IGNORED
        // for this app's uid and package makes notifications read as off when the screen checks
        // during startup.
        int op = AppOpsManager.class.getDeclaredField("OP_POST_NOTIFICATION").getInt(null);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(op, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        MainActivity main = main();
        // The dialog already exists when main() returns, because the check runs during setup.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到您没有开启app通知栏权限，为了您能正常接收消息,请开启",
                ((TextView) dialog.findViewById(R.id.textContent)).getText().toString());
        dialog.findViewById(R.id.confirmButton).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Other intents, such as the home tab's, can be queued before the settings one, so the
        // queue is scanned for ACTION_SETTINGS.
        while (next != null && !Settings.ACTION_SETTINGS.equals(next.getAction())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(Settings.ACTION_SETTINGS, next.getAction());
        // Confirming also dismisses the prompt.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aLogoutPushShowsTheOtherDeviceDialog() throws Exception {
        TestSupport.logIn("13800000001");
        // The controller is kept so the same activity can be paused and resumed later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Moving to the mine tab makes the later return to home a visible change.
        TestSupport.tap(main, R.id.ll_mine);
        // A push-notification broadcast addressed to the app's package, whose JSON extra has type
        // logout; waitFor polls until the dialog shows instead of assuming when handling ends.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .setPackage("com.obrifen").putExtra("cn.jpush.android.EXTRA", "{\"type\":\"logout\"}"));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // By the time the dialog shows, the saved token is the empty string.
        assertEquals("", PreferenceManager.instance().getToken());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的账号在另一台设备登录，如非本人操作请及时更改密码",
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // The positive button starts LoginActivity and resets the tab bar to home.
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertLoginOpened(main);
        assertShows(main, HomeNewFragment.class);
        assertChecked(main, R.id.tv_home_text);

        // Back from the login screen: the main screen resumes logged out and stays
        screen.pause().resume();
        // Twenty rounds of a 50 ms sleep and a looper drain give work started on resume about a
        // second of real time to post back.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Drains every queued intent and fails on any that targets LoginActivity, so resuming
        // while logged out must not open the login screen again.
        for (Intent next = shadowOf(main).getNextStartedActivity(); next != null; next = shadowOf(main).getNextStartedActivity()) {
            assertFalse(next.getComponent() != null && LoginActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void pageMessagesToggleTheRedDotAndTheFooter() throws Exception {
        MainActivity main = main();
        View dot = main.findViewById(R.id.msg_remind);
        View footer = main.findViewById(R.id.foot_id);
        // Page event "1" shows the red dot and "0" hides it; on the home tab "0" leaves the footer
        // visible.
        EventBus.getDefault().post(new H5EventBean("1"));
        TestSupport.waitFor(() -> dot.getVisibility() == View.VISIBLE);
        EventBus.getDefault().post(new H5EventBean("0"));
        TestSupport.waitFor(() -> dot.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, footer.getVisibility());
        // on the local-life tab a "0" hides the footer, and a "1" brings it back
        EventBus.getDefault().post(new TabSelectedEvent(3));
        EventBus.getDefault().post(new H5EventBean("0"));
        TestSupport.waitFor(() -> footer.getVisibility() == View.GONE);
        EventBus.getDefault().post(new H5EventBean("1"));
        TestSupport.waitFor(() -> footer.getVisibility() == View.VISIBLE);
    }
}
