/*
 * Covers the list page hosted by VideoTests.ListHost against the stub server: listing, paging to
 * an empty second page, pull to refresh and opening a row, then the publish button for an
 * uncertified user, whose certification request restoreUser undoes after each test.
 */
package com.obrifen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.videoactivity.VideoDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import recycle.BaseQuickAdapter;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    /** Job 1: the city's videos are listed (top first), paged to the end, refreshed, and a row opens its video. */
    @Test
    public void listsPagesRefreshesAndOpensAVideo() throws Exception {
        TestSupport.logIn(VideoTests.CERTIFIED);
        VideoTests.ListHost host = VideoTests.showList().get();
        assertEquals(Arrays.asList("一碗烩面的诞生", "二七塔夜景"), VideoTests.titles(host).subList(0, 2));
        RecyclerView list = host.findViewById(R.id.recycle_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // showing the end of the list asks for page 2, which is empty: the footer closes the list
        TestSupport.waitFor(() -> VideoTests.titles(host).size() > 0 && adapter.getFooterViewsCount() > 0);
        // Only the two first-page rows remain after the empty page 2.
        assertEquals(2, VideoTests.titles(host).size());

        SwipeRefreshLayout swipe = host.findViewById(R.id.swipe_layout);
        // After the refresh, the top video must be first again.
        TestSupport.pullToRefresh(swipe);
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        assertEquals("一碗烩面的诞生", VideoTests.titles(host).get(0));

        VideoTests.row(host, "一碗烩面的诞生").findViewById(R.id.iv_bg).performClick();
        // The click only records an intent; its gid v1 selects the video.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("v1", open.getStringExtra("gid"));
    }

    /** Job 2: a user who is not certified is offered certification instead, then told it is pending. */
    @Test
    public void onlyCertifiedUsersMayPublish() throws Exception {
        TestSupport.logIn(VideoTests.NOT_CERTIFIED);
        VideoTests.ListHost host = VideoTests.showList().get();
        View send = host.findViewById(R.id.iv_send);
        TestSupport.waitFor(() -> send.getVisibility() == View.VISIBLE);
        send.performClick();
        // The uncertified user gets the offer dialog instead of the publish screen.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("只有认证用户才能发布视频", ((TextView) offer.findViewById(R.id.dialog_message)).getText().toString());
        offer.findViewById(R.id.dialog_positive).performClick();
        TestSupport.waitFor(() -> "您的认证已经提交，请耐心等待电话审核".equals(TestSupport.toast()));

        // A second tap while certification is pending shows a toast and starts nothing.
        send.performClick();
        assertEquals("正在认证...请耐心等待结果", TestSupport.toast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @After
    public void restoreUser() {
        // Puts user 2 back to uncertified, since the test's request may change is_cert.
        TestSupport.server().getStore().user(2).addProperty("is_cert", 0);
    }
}
