/*
 * Drives the mine tab through Mine.host in three states: a logged-in fixture account, a fresh
 * account with an empty nickname and no membership, and no session at all. The first two wait for
 * the tab's requests to settle before reading any field. Each entry is then tapped, and the intent
 * the host records next is checked by target class, url or extra. The tests therefore rely on
 * every tap starting at most one activity.
 */
package com.obrifen.mine;

import static com.obrifen.mine.Mine.nextClass;
import static com.obrifen.mine.Mine.shown;
import static com.obrifen.mine.Mine.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.fragment.minefragment.MineFragment;
import com.obrifen.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/** The mine tab: the account shown from login/getuser and user/info, and where each entry leads. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Test
    public void showsTheAccountAndOpensEachEntry() throws Exception {
        TestSupport.logIn(Mine.ZHENG);
        Mine.Host tab = Mine.host(new MineFragment());
        // user/info fills the counters, login/getuser the creator's page entry: wait for both
        TestSupport.waitFor(() -> text(tab, R.id.tv_money_number).equals("12.50") && shown(tab, R.id.tv_my_homepage));
        // These values come from the Mine.ZHENG fixture as the server serves it, so changing that
        // fixture changes every expected value in this block.
        assertEquals("老郑", text(tab, R.id.tv_user_name));
        assertEquals("立即续费", text(tab, R.id.tv_is_vip));
        assertTrue(shown(tab, R.id.rl_my_vip));
        assertEquals("300", text(tab, R.id.tv_integral_number));
        assertEquals("1", text(tab, R.id.tv_order_pay_num));
        assertFalse(shown(tab, R.id.tv_order_verificatio_numn));
        assertEquals("+5", text(tab, R.id.add_50));

        // A LinkedHashMap keeps the taps in the listed order, and each activity's simple name
        // doubles as the failure message in the assertion below.
        Map<Integer, String> screens = new LinkedHashMap<>();
        screens.put(R.id.rl_my_msg, "PersonMsgActivity");
        screens.put(R.id.iv_user_avatar, "PersonMsgActivity");
        screens.put(R.id.my_care_people, "MyCarePeopleActivity");
        screens.put(R.id.rl_my_collect, "MyCollectActivity");
        screens.put(R.id.iv_settings, "SettingsActivity");
        screens.put(R.id.iv_to_msgList, "MsgListActivity");
        screens.put(R.id.rl_about_us, "AboutUsActivity");
        screens.put(R.id.tv_my_homepage, "MyHomePageActivity");
        screens.put(R.id.video, "PagerSnapHelperActivity");
        screens.put(R.id.rl_my_tui_hand, "ShoppingDetailWebActivity");
        for (Map.Entry<Integer, String> e : screens.entrySet()) {
            TestSupport.tap(tab, e.getKey());
            // Matching "." plus the simple name checks the target class without spelling out its
            // package, and a failure names the entry whose tap led elsewhere.
            assertTrue(e.getValue(), nextClass(tab).endsWith("." + e.getValue()));
        }
        // The creator's page entry passes the page to show as the target_id extra, which is 1 for
        // this fixture.
        TestSupport.tap(tab, R.id.tv_my_homepage);
        assertEquals(1, Mine.next(tab).getIntExtra("target_id", 0));

        // Each in-app web page is this stored base url plus a path, opened in DoLifeH5Activity
        // with the full address in the url extra; for example, ll_fukuan expects the base followed
        // by /user_orders?status=1.
        String base = PreferenceManager.instance().getUrl();
        Map<Integer, String> pages = new LinkedHashMap<>();
        pages.put(R.id.rl_tequan_vip, "/vip");
        pages.put(R.id.iv_sign, "/user_sign");
        pages.put(R.id.rl_jifen, "/user_credit_log");
        pages.put(R.id.rl_yue, "/user_finance");
        pages.put(R.id.ll_fukuan, "/user_orders?status=1");
        pages.put(R.id.ll_hexiao, "/user_orders?status=6");
        pages.put(R.id.ll_no_pingjia, "/user_orders?status=7");
        pages.put(R.id.ll_dingdan, "/user_orders?status=0");
        pages.put(R.id.tv_is_vip, "/order_vip");
        pages.put(R.id.rl_my_vip, "/vip_myvip");
        for (Map.Entry<Integer, String> e : pages.entrySet()) {
            TestSupport.tap(tab, e.getKey());
            Intent h5 = Mine.next(tab);
            assertTrue(h5.getComponent().getClassName().endsWith(".DoLifeH5Activity"));
            assertEquals(base + e.getValue(), h5.getStringExtra("url"));
        }
        // This entry also carries a url, which depends on the account: here it ends in
        // /distribution_pusher, while the plain account below gets /distribution_share.
        TestSupport.tap(tab, R.id.rl_my_tui_hand);
        assertEquals(base + "/distribution_pusher", Mine.next(tab).getStringExtra("url"));
    }

    @Test
    public void aPlainAccountShowsNoMembershipBadgesOrPage() throws Exception {
        // With an empty nickname the name field shows the masked phone instead, which is what the
        // first wait looks for.
        JsonObject plain = Mine.newUser("");
        Mine.login(plain);
        Mine.Host tab = Mine.host(new MineFragment());
        TestSupport.waitFor(() -> text(tab, R.id.tv_user_name).equals(Mine.masked(plain)));
        TestSupport.waitFor(() -> text(tab, R.id.tv_is_vip).equals("立即开通"));
        assertFalse(shown(tab, R.id.rl_my_vip));
        assertFalse(shown(tab, R.id.tv_my_homepage));
        assertFalse(shown(tab, R.id.tv_order_pay_num));
        // The membership row is hidden, yet a tap on it still answers, with a toast rather than a
        // page.
        TestSupport.tap(tab, R.id.rl_my_vip);
        assertEquals("您还不是会员，请点击开通会员去开通", TestSupport.toast());
        TestSupport.tap(tab, R.id.rl_my_tui_hand);
        assertTrue(Mine.next(tab).getStringExtra("url").endsWith("/distribution_share"));
    }

    @Test
    public void loggedOutEntriesOpenTheLoginScreen() throws Exception {
        // Nothing logs in here, so the tab has no session and an entry that needs one starts
        // LoginActivity instead of its own screen.
        Mine.Host tab = Mine.host(new MineFragment());
        TestSupport.tap(tab, R.id.rl_my_collect);
        assertEquals(LoginActivity.class.getName(), nextClass(tab));
    }
}
