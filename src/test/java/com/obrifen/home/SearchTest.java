/*
 * Tests keyword search reached from the home tab. setUp starts the app, clicks the tab's search
 * view and starts HomeSearchActivity from the intent that click produced. searchFor types a
 * keyword and fires the keyboard's search action. page, list and retry then find the result
 * fragments (shops, news and videos) in that activity, their adapters, and a visible retry button
 * inside a page's loading view.
 */
package com.obrifen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.obrifen.MainActivity;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.home.HomeSearchActivity;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.fragment.homefragment.CompositeFragment;
import com.obrifen.fragment.homefragment.HomeNewFragment;
import com.obrifen.fragment.homefragment.SearchMessageFragment;
import com.obrifen.fragment.homefragment.SearchVideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import recycle.BaseQuickAdapter;

/** Search from the home tab: shops, news and videos by keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Both screens are created again in setUp, so each test starts with a fresh search screen.
     */
    private MainActivity main;
    private HomeSearchActivity search;

    @Before
    public void setUp() throws Exception {
        Home.setUp();
        Home.grantLocation();
        main = Home.startApp();
        Home.shown(main, HomeNewFragment.class).getView().findViewById(R.id.search).performClick();
        search = Home.next(main, HomeSearchActivity.class);
    }

    private void searchFor(String keyword) {
        EditText input = search.findViewById(R.id.et_input_content);
        input.setText(keyword);
        // Sending IME_ACTION_SEARCH works like pressing the search key on the keyboard. Setting
        // the text alone does not start a search.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Returns the first fragment of this class in the search screen's fragment manager, whether or
     * not it is the current page. The pages are already there before any search.
     */
    private View page(Class<?> cls) {
        for (android.support.v4.app.Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static BaseQuickAdapter<?, ?> list(View page) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.recycle_view)).getAdapter();
    }

    private static Button retry(View page) {
        ViewGroup loading = page.findViewById(R.id.loading);
        return findButton(loading);
    }

    /**
     * Searches the views depth first and returns the first Button whose isShown is true, meaning
     * it and all its parents are visible. It returns null when there is none, and retry's callers
     * wait on that.
     */
    private static Button findButton(View v) {
        if (v instanceof Button && v.isShown()) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void aKeywordFindsShopsNewsAndVideosAndClearingItShowsTheHintsAgain() throws Exception {
        searchFor("烩面");
        assertEquals(View.GONE, search.findViewById(R.id.detail).getVisibility());
        // A search leaves the pager on its first page, the shops.
        assertEquals(0, ((ViewPager) search.findViewById(R.id.view_pager)).getCurrentItem());
        View shops = page(CompositeFragment.class);
        TestSupport.waitFor(() -> list(shops).getItem(0) != null);
        assertEquals(1, list(shops).getItemCount());
        assertEquals("老郑烩面馆", Home.text(Home.row((RecyclerView) shops.findViewById(R.id.recycle_view), 0), R.id.item_tv_shop_name));
        BaseQuickAdapter<?, ?> news = list(page(SearchMessageFragment.class));
        BaseQuickAdapter<?, ?> videos = list(page(SearchVideoFragment.class));
        TestSupport.waitFor(() -> news.getItem(0) != null && videos.getItem(0) != null);
        // Each keyword matches exactly one article and one video, so the second item is null.
        assertTrue(news.getItem(1) == null && videos.getItem(1) == null);

        // a shop needs an account
        Home.row((RecyclerView) shops.findViewById(R.id.recycle_view), 0).findViewById(R.id.layout).performClick();
        assertEquals(LoginActivity.class.getName(), Home.nextScreen(search));

        ((EditText) search.findViewById(R.id.et_input_content)).setText("");
        // Clearing the text alone, with no search action, brings the hints back and hides the
        // result pages.
        assertEquals(View.VISIBLE, search.findViewById(R.id.detail).getVisibility());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.view_pager).getVisibility());
    }

    @Test
    public void nothingFoundShowsTheEmptyPage() throws Exception {
        searchFor("没有这种东西");
        View shops = page(CompositeFragment.class);
        // An empty result shows this message inside the shops page, not a toast.
        TestSupport.waitFor(() -> TestSupport.shows(shops, "搜索不到您要的结果，换个关键字试试"));
    }

    @Test
    public void newsRetryAfterAFailureSearchesTheSameKeyword() throws Exception {
        String server = System.getProperty("api.server");
        View news = page(SearchMessageFragment.class);
        try {
            // Nothing listens on port 1 of the loopback address, so each request made while this
            // is set fails.
            System.setProperty("api.server", "http://127.0.0.1:1");
            searchFor("烩面");
            TestSupport.waitFor(() -> retry(news) != null);
        } finally {
            // The server is restored before the retry, so the retry reaches the real backend.
            System.setProperty("api.server", server);
        }
        // The retry sends no keyword of its own, so the news page must have kept the keyword from
        // the failed search.
        retry(news).performClick();
        TestSupport.waitFor(() -> list(news).getItem(0) != null);
        assertTrue(list(news).getItem(1) == null); // only the article about 烩面, not every article
    }
}
