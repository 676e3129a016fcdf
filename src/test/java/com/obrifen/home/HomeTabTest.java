/*
 * Robolectric tests that drive the home tab of MainActivity against the backend from
 * TestSupport.server, sometimes logged in as a seeded user first. Each test starts the app, waits
 * through homeTab for the tab's list to get its data, then clicks views and reads the intent the
 * activity started from its shadow. Tests that change a seeded user's area on the backend put the
 * seeded value back in a finally block through Home.setUser, so the next test sees the same data.
 */
package com.obrifen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.amap.api.location.AMapLocation;
import com.obrifen.MainActivity;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.home.HomeTabDetailActivity;
import com.obrifen.activity.home.InformationActivity;
import com.obrifen.activity.home.ShoppingDetailWebActivity;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.activity.videoactivity.VideoDetailActivity;
import com.obrifen.bean.HomeBean;
import com.obrifen.coustomview.CommonDialog;
import com.obrifen.fragment.Interesting.InterestingFragment;
import com.obrifen.fragment.homefragment.HomeNewFragment;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.TimesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.greenrobot.eventbus.EventBus;
import com.obrifen.bean.eventbean.MyBean;

import recycle.BaseQuickAdapter;

/** The home tab: the city's page, its links, the city switch, the red packet, the video credentials. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Runs before each test, so the backend is up and coarse location is granted before
     * Home.startApp creates any screen.
     */
    @Before
    public void setUp() throws Exception {
        Home.setUp();
        Home.grantLocation();
    }

    /**
     * Returns the root view of the visible HomeNewFragment once its list has data. It fails at
     * once if that fragment is not shown.
     */
    private static View homeTab(MainActivity main) throws Exception {
        HomeNewFragment home = Home.shown(main, HomeNewFragment.class);
        assertNotNull(home);
        View v = home.getView();
        RecyclerView list = v.findViewById(R.id.recycle_view);
        // getItem(0) stays null until the adapter has data. The tests below also rely on getItem
        // returning null past the last item rather than throwing.
        TestSupport.waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(0) != null);
        return v;
    }

    @Test
    public void homeTabShowsTheCityPageAndOpensWhatItRecommends() throws Exception {
        MainActivity main = Home.startApp();
        View v = homeTab(main);
        assertEquals("郑州", Home.text(v, R.id.location));
        assertEquals(View.VISIBLE, v.findViewById(R.id.banner_guide_background).getVisibility());
        assertEquals(View.INVISIBLE, v.findViewById(R.id.tv_num).getVisibility());
        // The shadow application's latest popup is null here, so no popup of any kind has been
        // shown in this run.
        assertTrue(Home.popup() == null); // logged out there is no packet to receive

        // three goods: the first full width, the others half width
        BaseQuickAdapter<?, ?> goods = (BaseQuickAdapter<?, ?>) ((RecyclerView) v.findViewById(R.id.recycle_view_goods)).getAdapter();
        assertEquals(1, ((HomeBean.RecommendGoodsBean) goods.getItem(0)).getItemType());
        assertEquals(2, ((HomeBean.RecommendGoodsBean) goods.getItem(2)).getItemType());
        assertNull(goods.getItem(3));

        RecyclerView list = v.findViewById(R.id.recycle_view);
        // getNextStartedActivity removes the intent it returns, so each check only sees what the
        // latest click started.
        assertEquals(4, list.getAdapter().getItemCount()); // header, two videos, footer
        Home.row(list, 1).findViewById(R.id.iv_bg).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("v1", video.getStringExtra("gid"));

        // Scrolling to the footer row lays it out, so its news list exists before it is read.
        Home.row(list, 3);
        RecyclerView news = v.findViewById(R.id.recycle_view_news);
        Home.row(news, 0).findViewById(R.id.layout).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(InformationActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("n1", article.getStringExtra("id"));

        // goods need an account; "more videos" switches to the interest tab
        Home.row(list, 0);
        // The list was scrolled back to row 0 just before this, so the header and its goods list
        // are laid out again before the goods row is clicked.
        Home.row((RecyclerView) v.findViewById(R.id.recycle_view_goods), 0).findViewById(R.id.rl_all).performClick();
        assertEquals(LoginActivity.class.getName(), Home.nextScreen(main));
        v.findViewById(R.id.rl_video).performClick();
        TestSupport.waitFor(() -> Home.shown(main, InterestingFragment.class) != null);
        // Switching to the interest tab leaves no visible HomeNewFragment, so Home.shown returns
        // null.
        assertFalse(Home.shown(main, HomeNewFragment.class) != null);
    }

    @Test
    public void shortcutsAndBannerFollowTheLoginRules() throws Exception {
        TestSupport.logIn("13800000002");
        MainActivity main = Home.startApp();
        View v = homeTab(main);
        RecyclerView list = v.findViewById(R.id.recycle_view);
        // Scrolling to row 0 lays out the header, which holds the shortcut grid.
        Home.row(list, 0);
        RecyclerView grid = v.findViewById(R.id.recycle_view_tap);
        Home.row(grid, 1).findViewById(R.id.icon_image).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(ShoppingDetailWebActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is built from the base URL in PreferenceManager, so the test reads that
        // base instead of fixing it.
        assertEquals(PreferenceManager.instance().getUrl() + "/bargain", page.getStringExtra("url"));
        Home.row(grid, 2).findViewById(R.id.icon_image).performClick();
        assertEquals("此功能暂未上线", TestSupport.toast());
        // The third shortcut only shows a toast and starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        v.findViewById(R.id.news).performClick();
        assertEquals("com.obrifen.activity.mineactivity.MsgListActivity", Home.nextScreen(main));
        v.findViewById(R.id.share_icon).performClick();
        assertEquals(PreferenceManager.instance().getUrl() + "/distribution_share",
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void anotherCityFoundOffersTheSwitchAndTheTabFollows() throws Exception {
        TestSupport.logIn("13800000003"); // lives in 洛阳 (area 3)
        MainActivity main = Home.startApp();
        HomeNewFragment home = Home.shown(main, HomeNewFragment.class);
        View v = home.getView();
        TestSupport.waitFor(() -> "洛阳".equals(Home.text(v, R.id.location)));
        try {
            // The fix is built by hand and passed straight to onLocationChanged, so no location
            // service is involved. Error code 0 marks it as a good fix, and the city name carries
            // the trailing 市 that the dialog text drops.
            AMapLocation fix = new AMapLocation("gps");
            fix.setErrorCode(0);
            fix.setLatitude(34.80);
            fix.setLongitude(114.31);
            fix.setCity("开封市");
            home.onLocationChanged(fix);
            // the login's progress dialog came first: wait for the switch offer itself
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
            // The latitude 34.80 is stored as the string "34.8".
            assertEquals("34.8", PreferenceManager.instance().getLatitude());
            assertEquals("您当前城市是开封是否切换", Home.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message));
            assertEquals("确定", Home.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_positive));
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
            TestSupport.waitFor(() -> "开封".equals(Home.text(v, R.id.location)));
            // The switch is saved in two places: the local area id and the user's area_id on the
            // backend both become 2.
            assertEquals(2, PreferenceManager.instance().getAreaID());
            assertEquals(2, Home.user(3, "area_id"));
        } finally {
            // Puts back user 3's seeded area 3 even when an assertion above failed.
            Home.setUser(3, "area_id", 3);
        }
    }

    @Test
    public void redPacketPopsOnceADayAndLeadsToItsPage() throws Exception {
        TestSupport.logIn("13800000001");
        MainActivity main = Home.startApp();
        View v = homeTab(main);
        TestSupport.waitFor(() -> Home.popup() != null && Home.popup().isShowing());
        assertEquals(View.VISIBLE, v.findViewById(R.id.hong_bao_img).getVisibility());
        PopupWindow popup = Home.popup();
        popup.getContentView().findViewById(R.id.hong_bao).performClick();
        Home.frames();
        // The extra second of idle time lets the popup's dismissal and the page start finish
        // before they are checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(popup.isShowing());
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(ShoppingDetailWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith(PreferenceManager.instance().getUrl() + "/redpacket?lat="));
        // The stored time is today, and that is what keeps the popup from coming back later the
        // same day.
        assertTrue(TimesUtils.IsToday(PreferenceManager.instance().getTime()));

        // the same day it does not come back when the page reloads
        EventBus.getDefault().post(new MyBean());
        // After the reload event, every backend answer is awaited, so a popup the reload might
        // open would already be showing.
        TestSupport.waitForAnswers();
        assertFalse(Home.popup().isShowing());
    }

    @Test
    public void videoCredentialsAreFetchedInTheBackground() throws Exception {
        TestSupport.logIn("13800000001");
        Home.startApp();
        // The credentials are fetched without any screen asking for them, so the test waits until
        // the access token is non-empty.
        TestSupport.waitFor(() -> PreferenceManager.instance().getAccessToken().length() > 0);
        assertTrue(PreferenceManager.instance().getAccesskeyid().startsWith("STS."));
        assertTrue(PreferenceManager.instance().getAccesskeysecret().length() > 0);
    }
}
