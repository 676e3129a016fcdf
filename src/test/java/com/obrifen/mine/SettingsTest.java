/*
 * Checks the settings screen and what it opens: the about page with its call entry, two agreement
 * pages in a web view that sends the session token as a header, cache clearing measured on a real
 * file, and logging out. Logging out is checked both on the device, where the token is emptied and
 * the main screen opens, and on the server, which drops the session.
 */
package com.obrifen.mine;

import static com.obrifen.mine.Mine.nextClass;
import static com.obrifen.mine.Mine.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import com.obrifen.MainActivity;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.mineactivity.AboutUsActivity;
import com.obrifen.activity.mineactivity.SettingsActivity;
import com.obrifen.activity.mineactivity.UserAgreementActivity;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Settings: about us and its phone numbers, the agreement pages, the cache, logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        // Gets the test server before each test, including the tests that never log in.
        TestSupport.server();
    }

    @Test
    public void opensAboutUsAndTheAgreementPagesWithTheirHeaders() throws Exception {
        TestSupport.logIn(Mine.ZHENG);
        SettingsActivity settings = Mine.start(SettingsActivity.class);
        // Only the prefix is checked, so the test holds for any version number.
        assertTrue(text(settings, R.id.id_version).startsWith("当前版本V"));
        TestSupport.tap(settings, R.id.rl_about_us);
        assertEquals(AboutUsActivity.class.getName(), nextClass(settings));

        TestSupport.tap(settings, R.id.rl_service_content);
        UserAgreementActivity serve = TestSupport.startNext(settings);
        ShadowWebView web = shadowOf((WebView) serve.findViewById(R.id.webview));
        // The service page loads protocol_serve with an Authorization header of "Bearer " plus the
        // stored token, and a fixed From header.
        assertEquals("https://h5.app-host.example/protocol_serve", web.getLastLoadedUrl());
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertEquals("Bearer " + PreferenceManager.instance().getToken(), headers.get("Authorization"));
        assertEquals("duduappp", headers.get("From"));
        assertEquals("服务协议", ((AppTitleBar) serve.findViewById(R.id.app_title_bar)).getTitle().getText().toString());

        // The second agreement entry loads protocol_privacy in the same activity.
        TestSupport.tap(settings, R.id.rl_connect_us);
        UserAgreementActivity privacy = TestSupport.startNext(settings);
        assertEquals("https://h5.app-host.example/protocol_privacy",
                shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aboutUsCallsTheNumberShownOnceCallsAreAllowed() throws Exception {
        // With CALL_PHONE granted, the call entry dials at once with ACTION_CALL and a tel: uri
        // built from the number shown on screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AboutUsActivity about = Mine.start(AboutUsActivity.class);
        TestSupport.tap(about, R.id.rl_2);
        Intent call = Mine.next(about);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + text(about, R.id.tv_number_phone), call.getDataString());
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheFolders() throws Exception {
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 3 × 1024 × 1024 = 3145728 bytes, which the screen shows as "3.00MB"; after clearing,
            // the size reads "0 M".
            out.write(new byte[3 * 1024 * 1024]);
        }
        SettingsActivity settings = Mine.start(SettingsActivity.class);
        assertEquals("3.00MB", text(settings, R.id.tv_cache_number));
        TestSupport.tap(settings, R.id.rl_clear_cache);
        assertFalse(junk.exists());
        assertEquals("清除成功", TestSupport.toast());
        assertEquals("0 M", text(settings, R.id.tv_cache_number));
    }

    @Test
    public void loggingOutEndsTheSessionAndGoesBackToTheMainScreen() throws Exception {
        Mine.login(Mine.newUser("退出者"));
        // The token is read before logging out because logging out empties it, and the server
        // check at the end needs it.
        String token = PreferenceManager.instance().getToken();
        SettingsActivity settings = Mine.start(SettingsActivity.class);
        TestSupport.tap(settings, R.id.btn_out_login);
        Mine.tapText(Mine.dialog().getWindow().getDecorView(), "确定");
        assertEquals("", PreferenceManager.instance().getToken());
        assertEquals(MainActivity.class.getName(), nextClass(settings));
        assertTrue(settings.isFinishing());
        // The server drops the session some time after the tap, so this is waited for rather than
        // asserted at once.
        TestSupport.waitFor(() -> Mine.store().userOfToken(token) == null);
    }
}
