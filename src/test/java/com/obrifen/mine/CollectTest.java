/*
 * Exercises the four tabs of the collections screen (shops, goods, videos and news) against the
 * stub server's store. setUp seeds a fresh user with 23 collected videos, one collected news item
 * and two life-service collects, then logs in, so each test sees only these. Tests select a tab
 * through the view pager, find that fragment's RecyclerView and wait for its items to load. They
 * then either tap a row and check the next intent, or long-press and confirm to cancel a collect
 * and wait for its key to leave the store. Collect keys are the user id, a colon and the target.
 */
package com.obrifen.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.mineactivity.MyCollectActivity;
import com.obrifen.activity.mineactivity.collectmsgdetail.InformationDetailActivity;
import com.obrifen.fragment.minefragment.TabGoodsFragment;
import com.obrifen.fragment.minefragment.TabMessageFragment;
import com.obrifen.fragment.minefragment.TabShopFragment;
import com.obrifen.fragment.minefragment.TabVideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My collections: shops, goods, videos and news, each paged and each collect cancelled. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    /**
     * The test's own user; its id prefixes every collect key built below.
     */
    private JsonObject user;
    private int uid;

    @Before
    public void setUp() throws Exception {
        user = Mine.newUser("收藏家");
        uid = user.get("id").getAsInt();
        // The store is shared with the stub server, so it is changed under its lock.
        synchronized (Mine.store()) {
            // 23 videos of a city no list shows, all collected
            for (int i = 1; i <= 23; i++) {
                JsonObject v = new JsonObject();
                // Video ids carry the user id, so videos seeded for one test's user never share an
                // id with another's; user 42, for example, gets cv42-1 to cv42-23.
                v.addProperty("gid", "cv" + uid + "-" + i);
                // Area 999 keeps these videos out of the city video lists, so only the collections
                // screen shows them.
                v.addProperty("area_id", 999);
                v.addProperty("title", "收藏视频" + i);
                v.addProperty("url", TestSupport.server().getBaseUrl() + "/files/none.mp4");
                v.addProperty("cover", TestSupport.server().getBaseUrl() + "/img/cv" + i + ".png");
                v.addProperty("create_id", uid);
                // Increasing timestamps give each video a distinct creation time.
                v.addProperty("created_at", String.valueOf(1700000000 + i));
                Mine.store().videos.add(v);
                // The collect key is the user id, a colon and the video id.
                Mine.store().collects.add(uid + ":cv" + uid + "-" + i);
            }
            // Key 1:1 is the one the shop tab's cancel removes, and 4:1 the one the goods tab's
            // cancel removes, as the second test checks.
            Mine.store().collects.add(uid + ":n2");
            Mine.store().lifeCollects.add(uid + ":1:1");
            Mine.store().lifeCollects.add(uid + ":4:1");
        }
        Mine.login(user);
    }

    /**
     * Selecting the page first makes its fragment exist. The loop then keeps the last fragment of
     * the given class; if none was added, found stays null and the lookup below throws.
     */
    private static <T extends Fragment> RecyclerView tab(MyCollectActivity screen, int index, Class<T> cls) throws Exception {
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(index);
        Fragment found = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) found = f;
        }
        // Each tab's list has the same id, so it is looked up inside the chosen fragment's view.
        return found.getView().findViewById(R.id.recycle_view);
    }

    @Test
    public void pagesEveryCollectedVideoAndCancelsOne() throws Exception {
        MyCollectActivity screen = Mine.start(MyCollectActivity.class);
        RecyclerView videos = tab(screen, 2, TabVideoFragment.class);
        // Pages hold ten items: the 23 collected videos load as 10, then 20 after one scroll to
        // the end, then 23 after a second.
        TestSupport.waitFor(() -> Mine.items(videos).size() == 10);
        Mine.scrollToEnd(videos);
        TestSupport.waitFor(() -> Mine.items(videos).size() == 20);
        Mine.scrollToEnd(videos);
        TestSupport.waitFor(() -> Mine.items(videos).size() == 23);

        // Scrolling back binds the first rows again, so one can be found by its title.
        videos.scrollToPosition(0);
        TestSupport.waitFor(() -> videos.getChildCount() > 0);
        String title = Mine.column(videos, R.id.item_tv_shop_name).get(0);
        Mine.row(videos, title).performLongClick();
        Mine.tapText(Mine.dialog().getWindow().getDecorView(), "确认");
        // The adapter drops the row right after the confirmation; the server-side removal is
        // awaited separately below.
        assertEquals(22, Mine.items(videos).size());
        // The number in the title maps back to the video id; for example, 收藏视频7 becomes cv, the
        // user id, a dash and 7.
        String gid = "cv" + uid + "-" + title.substring("收藏视频".length());
        TestSupport.waitFor(() -> !Mine.store().collects.contains(uid + ":" + gid));
    }

    @Test
    public void collectedShopsGoodsAndNewsOpenAndAreCancelled() throws Exception {
        MyCollectActivity screen = Mine.start(MyCollectActivity.class);
        RecyclerView shops = tab(screen, 0, TabShopFragment.class);
        TestSupport.waitFor(() -> Mine.items(shops).size() == 1);
        // Tapping the shop row starts the H5 screen with the shop's URL.
        Mine.row(shops, "老郑烩面馆").findViewById(R.id.rl_to_shop).performClick();
        Intent shopPage = Mine.next(screen);
        assertTrue(shopPage.getComponent().getClassName().endsWith(".DoLifeH5Activity"));
        assertTrue(shopPage.getStringExtra("url").endsWith("/shop_1"));
        // A long press asks for confirmation; confirming cancels the collect, removes key 1:1 and
        // empties the list.
        Mine.row(shops, "老郑烩面馆").findViewById(R.id.rl_to_shop).performLongClick();
        Mine.tapText(Mine.dialog().getWindow().getDecorView(), "确认");
        TestSupport.waitFor(() -> "取消收藏成功".equals(TestSupport.toast()));
        assertFalse(Mine.store().lifeCollects.contains(uid + ":1:1"));
        assertEquals(0, Mine.items(shops).size());

        RecyclerView goods = tab(screen, 1, TabGoodsFragment.class);
        TestSupport.waitFor(() -> Mine.items(goods).size() == 1);
        Mine.row(goods, "招牌羊肉烩面").findViewById(R.id.rl_all).performClick();
        // The goods row opens the buying page for goods 1.
        assertTrue(Mine.next(screen).getStringExtra("url").endsWith("/buying_1"));
        Mine.row(goods, "招牌羊肉烩面").findViewById(R.id.rl_all).performLongClick();
        Mine.tapText(Mine.dialog().getWindow().getDecorView(), "确认");
        TestSupport.waitFor(() -> !Mine.store().lifeCollects.contains(uid + ":4:1"));

        RecyclerView news = tab(screen, 3, TabMessageFragment.class);
        TestSupport.waitFor(() -> Mine.items(news).size() == 1);
        // The news row opens the article detail screen with the news id n2 as its extra.
        Mine.row(news, "金水路美食街周末开街").findViewById(R.id.layout).performClick();
        Intent article = Mine.next(screen);
        assertEquals(InformationDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("n2", article.getStringExtra("id"));
        Mine.row(news, "金水路美食街周末开街").findViewById(R.id.layout).performLongClick();
        Mine.tapText(Mine.dialog().getWindow().getDecorView(), "确认");
        TestSupport.waitFor(() -> !Mine.store().collects.contains(uid + ":n2"));
    }

    @Test
    public void aCollectedNewsItemAndVideoWithAShopAndGoodsOfferTheShop() throws Exception {
        // Also collects the seeded video v1 for this user, so the video tab holds a row with a
        // linked shop.
        synchronized (Mine.store()) {
            Mine.store().collects.add(uid + ":v1");
        }
        MyCollectActivity screen = Mine.start(MyCollectActivity.class);
        RecyclerView news = tab(screen, 3, TabMessageFragment.class);
        TestSupport.waitFor(() -> Mine.items(news).size() == 1);
        // The news item's bottom bar shows the linked shop and taps through to the shop page.
        View bar = Mine.row(news, "金水路美食街周末开街").findViewById(R.id.layout_bottom);
        assertEquals("进店", ((TextView) bar.findViewById(R.id.come_in)).getText().toString());
        assertEquals("@ 老郑烩面馆", ((TextView) bar.findViewById(R.id.item_shop_tv_distance)).getText().toString());
        bar.performClick();
        assertTrue(Mine.next(screen).getStringExtra("url").endsWith("/shop_1"));

        RecyclerView videos = tab(screen, 2, TabVideoFragment.class);
        // Only the first page of ten is awaited, so the row checked next must be among the first
        // rows bound.
        TestSupport.waitFor(() -> Mine.items(videos).size() == 10);
        View shop = Mine.row(videos, "一碗烩面的诞生").findViewById(R.id.rl_is_have_shop);
        assertEquals("进店>>", ((TextView) shop.findViewById(R.id.come_in)).getText().toString());
        assertEquals("@ 老郑烩面馆", ((TextView) shop.findViewById(R.id.item_shop_tv_distance)).getText().toString());
    }
}
