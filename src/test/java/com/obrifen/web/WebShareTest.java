/*
 * Tests sharing and saving a screenshot from the circle tab, started when the page calls
 * getshareImage. That call opens a share panel with a save button and shows the title bar action
 * that reopens the panel. Share targets are checked with WeChat first absent, then present. Saving
 * is checked with storage permission granted, which writes a file under Pictures/obrifen and
 * broadcasts a media scan, and with permission refused, which shows a dialog that opens the app's
 * settings. Each test starts a new app through circleTab and reads results from Robolectric
 * shadows and the last toast.
 */
package com.obrifen.web;

import static com.obrifen.web.WebTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;

import com.obrifen.MainActivity;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.fragment.vipfragment.VipFragment;
import com.obrifen.utils.FileIOUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

/** Sharing and saving a screenshot of a tab's page. */
@RunWith(RobolectricTestRunner.class)
public class WebShareTest {

    /**
     * cityUrl runs for its setup before the app starts; its return value is not used.
     */
    private VipFragment circleTab() throws Exception {
        cityUrl();
        MainActivity main = startAppAndLogin("13800000001");
        return tab(main, R.id.ll_local_circle, VipFragment.class);
    }

    /**
     * Shared first step: after the bridge call it checks that the title action and the save button
     * are visible, then returns the open panel.
     */
    private PopupWindow screenshotPanel(VipFragment circle) throws Exception {
        final VipFragment.Js js = (VipFragment.Js) bridge(web(circle.getView(), R.id.tx_webview));
        fromPage(js::getshareImage);
        TestSupport.waitFor(() -> popup() != null && popup().isShowing());
        assertEquals(View.VISIBLE, circle.getView().findViewById(R.id.app_title_action).getVisibility());
        assertEquals(View.VISIBLE, popup().getContentView().findViewById(R.id.save).getVisibility());
        return popup();
    }

    @Test
    public void screenshotShareReportsWeChatMissingThenTheShareResult() throws Exception {
        VipFragment circle = circleTab();
        // WeChat is not yet marked installed, so choosing it gives the not-installed toast.
        screenshotPanel(circle).getContentView().findViewById(R.id.wechat).performClick();
        assertEquals("您尚未安装微信客户端", TestSupport.toast());

        weChatInstalled();
        // The title bar action reopens the panel for a second try.
        circle.getView().findViewById(R.id.app_title_action).performClick();
        TestSupport.waitFor(() -> popup() != null && popup().isShowing());
        popup().getContentView().findViewById(R.id.friend).performClick();
        // The panel closes as soon as a target is picked, before any share result comes back.
        assertFalse(popup().isShowing());
        // the share stand-in can reach no WeChat here and reports a failure
        TestSupport.waitFor(() -> "分享失败啦".equals(TestSupport.toast()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // the gallery insert decodes the saved PNG
    public void screenshotIsSavedWhereTheGalleryLooksAfterStoragePermission() throws Exception {
        // Storage is mounted and both permissions are granted before start, so the save writes at
        // once with no prompt.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        VipFragment circle = circleTab();
        screenshotPanel(circle).getContentView().findViewById(R.id.save).performClick();
        // The save and its toast finish only after the main looper runs.
        ShadowLooper.idleMainLooper();

        assertEquals("已保存到系统相册", TestSupport.toast());
        // FileIOUtil keeps the path of the last file it wrote.
        File saved = new File(FileIOUtil.GetInstance().getFilePathAndName());
        assertTrue(saved.length() > 0);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "obrifen"),
                saved.getParentFile());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is the media scan request, pointing at the saved file's path.
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved.getAbsolutePath(), scan.getData().getPath());

        // a second save gets a file of its own
        circle.getView().findViewById(R.id.app_title_action).performClick();
        TestSupport.waitFor(() -> popup() != null && popup().isShowing());
        popup().getContentView().findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        File second = new File(FileIOUtil.GetInstance().getFilePathAndName());
        // The second save uses a new name and leaves the first file in place and non-empty.
        assertNotEquals(saved, second);
        assertTrue(second.length() > 0 && saved.length() > 0);
    }

    @Test
    public void storageRefusedForGoodOffersTheSettings() throws Exception {
        // Storage is mounted but no permission is granted, so the save asks for it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VipFragment circle = circleTab();
        screenshotPanel(circle).getContentView().findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        // the user refuses and asks not to be asked again
        ShadowActivity.PermissionsRequest asked = shadowOf(circle.getActivity()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // -1 is PackageManager.PERMISSION_DENIED, given here for both permissions.
        circle.getActivity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{-1, -1});
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您的手机禁止了存储权限，请开启权限",
                ((android.widget.TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // The dialog's positive button opens this app's details page in system settings.
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(circle.getActivity()).getNextStartedActivity().getAction());
    }
}
