/*
 * Starts the video pager directly and checks its paging, page counter and item click. It also
 * opens two other screens by hand: the back button of one, and the original-password form of the
 * other, whose checks run in order from an empty field to a mismatch to success.
 */
package com.obrifen.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.mineactivity.Change_pwdActivity;
import com.obrifen.activity.mineactivity.TuiHandActivity;
import com.obrifen.activity.testvideo.PagerSnapHelperActivity;
import com.obrifen.activity.videoactivity.VideoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The video pager opened from the mine tab, and the two screens nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void theVideoPagerShowsTheCitysVideosOneAPage() throws Exception {
        TestSupport.logIn(Mine.ZHENG);
        PagerSnapHelperActivity pager = Mine.start(PagerSnapHelperActivity.class);
        RecyclerView list = pager.findViewById(R.id.recycle_view);
        // The list fills asynchronously, so the counter is read only once items have arrived.
        TestSupport.waitFor(() -> !Mine.items(list).isEmpty());
        // The counter reads the current page over the item count, so three videos would show
        // "1/3".
        assertEquals("1/" + Mine.items(list).size(), Mine.text(pager, R.id.tv_page));
        // The first item being as tall as the list means the pager shows exactly one video per
        // page.
        assertEquals(list.getHeight(), list.getChildAt(0).getHeight());
        list.getChildAt(0).performClick();
        assertEquals(VideoDetailActivity.class.getName(), Mine.nextClass(pager));
    }

    @Test
    public void theUnreachedScreensOpen() throws Exception {
        TuiHandActivity tui = Mine.start(TuiHandActivity.class);
        ((com.obrifen.coustomview.AppTitleBar) tui.findViewById(R.id.app_title_bar)).getBack().performClick();
        assertTrue(tui.isFinishing());
        Change_pwdActivity pwd = Mine.start(Change_pwdActivity.class);
        TestSupport.tap(pwd, R.id.btn_save_pwd);
        assertEquals("请输入原密码！", TestSupport.toast());
        // Seven digits are typed but the field then holds "123456", so the original-password field
        // keeps at most six characters.
        TestSupport.type(pwd, R.id.et_mine_revamp_former, "1234567");
        TestSupport.type(pwd, R.id.et_mine_revamp_new, "111111");
        TestSupport.type(pwd, R.id.et_mine_revamp_confirm, "111112");
        assertEquals("123456", Mine.text(pwd, R.id.et_mine_revamp_former));
        // The original is filled now, so this tap fails on the next check, the mismatch between
        // the new and confirm fields.
        TestSupport.tap(pwd, R.id.btn_save_pwd);
        assertEquals("两次输入的密码不一致，请重新输入！", TestSupport.toast());
        TestSupport.type(pwd, R.id.et_mine_revamp_confirm, "111111");
        TestSupport.tap(pwd, R.id.btn_save_pwd);
        assertTrue(TestSupport.toast().startsWith("修改成功"));
    }
}
