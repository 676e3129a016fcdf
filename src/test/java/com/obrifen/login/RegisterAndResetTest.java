/*
 * Walks both SMS-code flows end to end against the stub backend: FastLoginActivity then
 * SetNewPwdActivity to register, and ForgetPwdActivity, SetNewPwdActivity and PhoneLoginActivity
 * to reset. sendCode reads the code the server really issued from BackendServer.lastCode once the
 * countdown starts, so no code is written into the tests. serverLogOf captures the server's log
 * while a block runs, and the tests search it for the request paths and for the plain password.
 * The reset test puts the seeded password back in a finally block, because the stub's user store
 * is shared with other tests.
 */
package com.obrifen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.login.FastLoginActivity;
import com.obrifen.activity.login.ForgetPwdActivity;
import com.obrifen.activity.login.PhoneLoginActivity;
import com.obrifen.activity.login.SetNewPwdActivity;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Registration (FastLogin, then SetNewPwd type 1) and password reset (ForgetPwd, then type 2). */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndResetTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    /** Asks for the SMS code and waits for the countdown on the button. */
    private static String sendCode(Activity screen, String phone) throws Exception {
        TestSupport.type(screen, R.id.phone, phone);
        TestSupport.tap(screen, R.id.get_code);
        TextView getCode = screen.findViewById(R.id.get_code);
        // The countdown text appearing shows the request was accepted, and the button must be
        // unclickable while it runs.
        TestSupport.waitFor(() -> getCode.getText().toString().startsWith("重新获取("));
        assertFalse(getCode.isClickable());
        // Read only after the countdown starts, when the server has issued a code for this phone.
        return BackendServer.lastCode(phone);
    }

    @Test
    public void registrationVerifiesTheCodeSetsThePasswordAndLogsIn() throws Exception {
        FastLoginActivity fast = Robolectric.buildActivity(FastLoginActivity.class).setup().get();
        // Login starts disabled; a one-character code already enables it, so the button tracks
        // whether a code is present, not whether it is right.
        assertFalse(fast.findViewById(R.id.login).isEnabled());
        String code = sendCode(fast, "13912340001");
        TestSupport.type(fast, R.id.code, "1");
        assertTrue(fast.findViewById(R.id.login).isEnabled());
        // The server refuses the code "1" with a single toast and the screen stays open.
        TestSupport.tap(fast, R.id.login);
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("验证码错误", TestSupport.toast());
        TestSupport.type(fast, R.id.code, code);
        TestSupport.tap(fast, R.id.login);
        TestSupport.waitFor(fast::isFinishing);

        // The right code finishes fast login and starts SetNewPwdActivity, whose title shows the
        // set-password mode.
        SetNewPwdActivity set = TestSupport.startNext(fast);
        assertEquals("设置密码", ((AppTitleBar) set.findViewById(R.id.app_title_bar)).getTitle().getText().toString());
        TestSupport.type(set, R.id.et_mine_revamp_new, "abc123");
        TestSupport.type(set, R.id.et_mine_revamp_confirm, "abc124");
        // The mismatch is caught on the screen and shown as a toast.
        TestSupport.tap(set, R.id.btn_save_pwd);
        assertEquals("两次输入的密码不一致，请重新输入！", TestSupport.toast());
        TestSupport.type(set, R.id.et_mine_revamp_confirm, "abc123");
        String log = TestSupport.serverLogOf(() -> {
            TestSupport.tap(set, R.id.btn_save_pwd);
            TestSupport.waitFor(set::isFinishing);
        });
        // the password goes in the request's body, never in an address that logs keep
        assertTrue(log.contains("POST /login/register"));
        assertFalse(log.contains("abc123"));
        assertTrue(PreferenceManager.instance().getToken().length() > 0);
        // The nickname is the phone with its middle four digits masked: 13912340001 becomes
        // 139****0001.
        assertEquals("139****0001", PreferenceManager.instance().getNickName());
    }

    @Test
    public void resetSetsTheNewPasswordAndGoesBackToPasswordLogin() throws Exception {
        String phone = "13800000003";
        try {
            ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
            // The real code is typed, so the next tap must pass the server's check.
            String code = sendCode(forget, phone);
            TestSupport.type(forget, R.id.code, code);
            // the screen refuses a tap within a second (of the real clock) of the one before
            Thread.sleep(1000);
            TestSupport.tap(forget, R.id.btn_next);
            TestSupport.waitFor(forget::isFinishing);

            SetNewPwdActivity set = TestSupport.startNext(forget);
            // Type "2" marks the reset mode, where registration used type 1.
            assertEquals("2", set.getIntent().getStringExtra("type"));
            TestSupport.type(set, R.id.et_mine_revamp_new, "newpass1");
            TestSupport.type(set, R.id.et_mine_revamp_confirm, "newpass1");
            String log = TestSupport.serverLogOf(() -> {
                TestSupport.tap(set, R.id.btn_save_pwd);
                TestSupport.waitFor(set::isFinishing);
                // Saving the reset clears the saved token, and the screen then starts
                // PhoneLoginActivity.
                assertEquals("", PreferenceManager.instance().getToken());

                PhoneLoginActivity login = TestSupport.startNext(set);
                TestSupport.type(login, R.id.phone, phone);
                TestSupport.type(login, R.id.password, "newpass1");
                TestSupport.tap(login, R.id.login);
                TestSupport.waitFor(login::isFinishing);
            });
            // Logging in with the new password stores a token, which proves the reset took effect
            // on the server.
            assertTrue(PreferenceManager.instance().getToken().length() > 0);
            // the new password goes in the bodies of the reset and the login
            assertTrue(log.contains("POST /login/forget") && log.contains("POST /login/login"));
            assertFalse(log.contains("newpass1"));
        } finally {
            // other tests log in with the seeded password
            TestSupport.server().getStore().userByPhone(phone).addProperty("password", "123456");
        }
    }
}
