package com.obrifen.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.videoactivity.AddVideoActivity;
import com.obrifen.activity.videoactivity.PublishVideoActivity;
import com.obrifen.activity.videoactivity.TestVideoActivity;
import com.obrifen.activity.videoplay.VideoSelectActivity;
import com.obrifen.bean.eventbean.VideoEventBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The rules around picking and publishing, and the two screens nothing in the app opens (job 12). */
@RunWith(RobolectricTestRunner.class)
public class VideoRulesTest {

    /** Job 3: without storage access no video is listed; the dialog leads to the app's settings. */
    @Test
    public void refusedStorageAccessLeadsToSettings() throws Exception {
        VideoSelectActivity select = Robolectric.buildActivity(VideoSelectActivity.class).setup().get();
        ShadowActivity.PermissionsRequest ask = shadowOf(select).getLastRequestedPermission();
        select.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("检测到您没有开启文件读写权限，为了您能正常使用,请开启",
                ((TextView) dialog.findViewById(R.id.textContent)).getText().toString());
        dialog.findViewById(R.id.confirmButton).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(select).getNextStartedActivity().getAction());
        assertFalse(select.findViewById(R.id.next_step).isEnabled());
    }

    /**
     * Job 5: a title and an uploaded video are needed; shop and goods exclude each other; a refused
     * publish can be sent again.
     */
    @Test
    public void publishNeedsTitleAndVideoAndCanBeRetried() throws Exception {
        TestSupport.logIn(VideoTests.CERTIFIED);
        PublishVideoActivity p = Robolectric.buildActivity(PublishVideoActivity.class).setup().get();
        View send = p.findViewById(R.id.btn_send_video);
        send.performClick();
        assertEquals("请输入视频标题", TestSupport.toast());
        ((EditText) p.findViewById(R.id.et_input_content)).setText("河边散步");
        send.performClick();
        assertEquals("视频未上传", TestSupport.toast());

        CheckBox shop = p.findViewById(R.id.ck_is_show_shop);
        CheckBox goods = p.findViewById(R.id.ck_is_show_goods_list);
        TestSupport.waitFor(() -> p.findViewById(R.id.rl_about_shops).getVisibility() == View.VISIBLE
                && ((android.widget.ListView) p.findViewById(R.id.list_view)).getAdapter().getCount() == 3);
        goods.performClick();
        assertTrue(goods.isChecked());
        shop.performClick();
        assertTrue(shop.isChecked());
        assertFalse(goods.isChecked());
        assertEquals(View.GONE, p.findViewById(R.id.ll_about_goods).getVisibility());

        // a clip the video cloud never got: the server refuses it, and the button works again
        EventBus.getDefault().post(new VideoEventBean("/none.mp4", "vod-unknown", "", "1", "4"));
        send.performClick();
        TestSupport.waitFor(() -> "视频未上传".equals(TestSupport.toast()) && send.isClickable());
        assertFalse(p.isFinishing());
    }

    /** Job 12: the add-video screen leads to picking a video; the test player opens and reports it can't play. */
    @Test
    public void addVideoAndTestPlayerOpen() throws Exception {
        AddVideoActivity add = Robolectric.buildActivity(AddVideoActivity.class).setup().get();
        add.findViewById(R.id.iv_btn_add_video).performClick();
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(VideoSelectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(add.isFinishing());

        TestSupport.server();
        TestVideoActivity player = Robolectric.buildActivity(TestVideoActivity.class).setup().get();
        TestSupport.waitFor(() -> "播放出错啦".equals(TestSupport.toast()));
        assertEquals(View.VISIBLE, player.findViewById(R.id.is_puase).getVisibility());
    }
}
