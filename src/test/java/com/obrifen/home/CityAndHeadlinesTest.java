package com.obrifen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obrifen.MainActivity;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.home.InformationActivity;
import com.obrifen.activity.home.LocationActivity;
import com.obrifen.fragment.homefragment.HomeFragment;
import com.obrifen.fragment.homefragment.HomeNewFragment;
import com.obrifen.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import recycle.BaseQuickAdapter;

/** The city picker and the local headlines page. */
@RunWith(RobolectricTestRunner.class)
public class CityAndHeadlinesTest {

    @Before
    public void setUp() throws Exception {
        Home.setUp();
        Home.grantLocation();
    }

    private static LocationActivity openPicker(MainActivity main) throws Exception {
        View home = Home.shown(main, HomeNewFragment.class).getView();
        TestSupport.waitFor(() -> "郑州".equals(Home.text(home, R.id.location)));
        home.findViewById(R.id.location).performClick();
        LocationActivity picker = Home.next(main, LocationActivity.class);
        RecyclerView list = picker.findViewById(R.id.recycle_view);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 6); // two headers, four cities
        return picker;
    }

    @Test
    public void loggedOutPickSortsCitiesStoresTheChoiceAndTheHomeTabFollows() throws Exception {
        MainActivity main = Home.startApp();
        LocationActivity picker = openPicker(main);
        RecyclerView list = picker.findViewById(R.id.recycle_view);
        assertEquals("郑州", Home.text(Home.row(list, 0), R.id.tvCurrent));
        RecyclerView hot = Home.row(list, 1).findViewById(R.id.rvCity);
        Home.frames();
        assertEquals(2, hot.getAdapter().getItemCount()); // 郑州 and 开封 are featured
        assertEquals("安阳", Home.text(Home.row(list, 2), R.id.tvCity)); // sorted by pinyin
        assertEquals("郑州", Home.text(Home.row(list, 5), R.id.tvCity));

        Home.row(list, 4).findViewById(R.id.tvCity).performClick(); // 洛阳
        assertTrue(picker.isFinishing());
        assertEquals(3, PreferenceManager.instance().getAreaID());
        assertEquals("4", PreferenceManager.instance().getAgent_id());
        View home = Home.shown(main, HomeNewFragment.class).getView();
        assertEquals("洛阳", Home.text(home, R.id.location));
    }

    @Test
    public void loggedInPickIsSavedOnTheServer() throws Exception {
        TestSupport.logIn("13800000002");
        MainActivity main = Home.startApp();
        LocationActivity picker = openPicker(main);
        RecyclerView list = picker.findViewById(R.id.recycle_view);
        try {
            Home.row(list, 3).findViewById(R.id.tvCity).performClick(); // 开封
            TestSupport.waitFor(picker::isFinishing);
            assertEquals(2, Home.user(2, "area_id"));
            View home = Home.shown(main, HomeNewFragment.class).getView();
            TestSupport.waitFor(() -> "开封".equals(Home.text(home, R.id.location)));
        } finally {
            Home.setUser(2, "area_id", 1);
        }
    }

    @Test
    public void twoTapsOnTheRetryHeaderLoadTheCitiesTwiceAndEachIsIndexedOnce() throws Exception {
        String server = System.getProperty("api.server");
        System.setProperty("api.server", "http://127.0.0.1:1");
        LocationActivity picker;
        RecyclerView list;
        try {
            picker = Home.start(LocationActivity.class, null);
            list = picker.findViewById(R.id.recycle_view);
            TestSupport.waitFor(() -> TestSupport.shows(Home.row(list, 0), "刷新")); // the default city failed
        } finally {
            System.setProperty("api.server", server);
        }
        // two quick taps before the answer: the default city and then the city list come twice
        View current = Home.row(list, 0).findViewById(R.id.tvCurrent);
        current.performClick();
        current.performClick();
        TestSupport.waitForAnswers();
        assertEquals(6, list.getAdapter().getItemCount()); // two headers, four cities
        // the index bar and the section titles read row i from entry i: one entry a row
        Field f = LocationActivity.class.getDeclaredField("mSourceDatas");
        f.setAccessible(true);
        assertEquals(6, ((List<?>) f.get(picker)).size());
    }

    @Test
    public void localHeadlinesListTheCityNewsEndPagingAndOpenAnArticle() throws Exception {
        MainActivity main = Home.startApp();
        View home = Home.shown(main, HomeNewFragment.class).getView();
        RecyclerView homeList = home.findViewById(R.id.recycle_view);
        TestSupport.waitFor(() -> homeList.getAdapter().getItemCount() == 4);
        Home.row(homeList, 3).findViewById(R.id.rl_news).performClick();
        TestSupport.waitFor(() -> Home.shown(main, HomeFragment.class) != null);
        // the interest tab makes its pages anew 500 ms after it is made (the same fragments, new
        // views), and an answer lands in whichever view is there when it comes: let the rebuild
        // happen first and every answer come, then read the lasting view
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestSupport.waitForAnswers();
        View page = Home.shown(main, HomeFragment.class).getView();
        RecyclerView list = page.findViewById(R.id.recycle_view);
        BaseQuickAdapter<?, ?> news = (BaseQuickAdapter<?, ?>) list.getAdapter();
        TestSupport.waitFor(() -> news.getItem(3) != null && news.getItem(4) == null);
        assertEquals(View.GONE, page.findViewById(R.id.banner_guide_background).getVisibility());

        // the page of four is shorter than ten: the next page comes back empty and ends the list
        Home.row(list, list.getAdapter().getItemCount() - 1);
        TestSupport.waitFor(() -> news.getFooterViewsCount() == 1);

        Home.row(list, 2).findViewById(R.id.layout).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(InformationActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("n3", article.getStringExtra("id"));
    }
}
