/*
 * Walks from the profile through two screens: one that sends and checks an SMS code for the
 * account's phone, then one that takes the new password twice. BackendServer keeps the last code
 * it sent for each phone, so the test can find a wrong code first and then the right one. The
 * account object passed to Mine.login is the one the server updates, so the saved password is read
 * straight from it.
 */
package com.obrifen.mine;

import static com.obrifen.mine.Mine.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.mineactivity.ChangePwdGetCodeActivity;
import com.obrifen.activity.mineactivity.PersonMsgActivity;
import com.obrifen.activity.mineactivity.SetNewPwd2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Changing the password with an SMS code, from the profile. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Test
    public void changesThePasswordWithAnSmsCode() throws Exception {
        JsonObject user = Mine.newUser("改密码");
        Mine.login(user);
        PersonMsgActivity profile = Mine.start(PersonMsgActivity.class);
        TestSupport.waitFor(() -> text(profile, R.id.tv_user_phone).equals(Mine.masked(user)));
        TestSupport.tap(profile, R.id.rl_user_change_pwd);
        ChangePwdGetCodeActivity code = TestSupport.startNext(profile);
        assertEquals(Mine.masked(user), text(code, R.id.phone));
        // Next stays disabled until a code has been typed.
        assertFalse(code.findViewById(R.id.btn_next).isEnabled());

        TestSupport.tap(code, R.id.get_code);
        TestSupport.waitFor(() -> BackendServer.lastCode(Mine.phone(user)) != null);
        // Types a code sure to differ from the one sent: "111111" if the server sent "000000",
        // otherwise "000000", so the server must reject it.
        TestSupport.type(code, R.id.code, "000000".equals(BackendServer.lastCode(Mine.phone(user))) ? "111111" : "000000");
        assertTrue(code.findViewById(R.id.btn_next).isEnabled());
        TestSupport.tap(code, R.id.btn_next);
        TestSupport.waitFor(() -> "验证码错误".equals(TestSupport.toast()));

        // The real code now passes, so the code screen finishes and opens the new-password screen.
        TestSupport.type(code, R.id.code, BackendServer.lastCode(Mine.phone(user)));
        TestSupport.tap(code, R.id.btn_next);
        TestSupport.waitFor(code::isFinishing);
        SetNewPwd2Activity set = TestSupport.startNext(code);
        TestSupport.tap(set, R.id.btn_save_pwd);
        assertEquals("请输入新密码！", TestSupport.toast());
        TestSupport.type(set, R.id.et_mine_revamp_new, "654321");
        TestSupport.type(set, R.id.et_mine_revamp_confirm, "654320");
        TestSupport.tap(set, R.id.btn_save_pwd);
        assertEquals("两次输入的密码不一致，请重新输入！", TestSupport.toast());
        TestSupport.type(set, R.id.et_mine_revamp_confirm, "654321");
        TestSupport.tap(set, R.id.btn_save_pwd);
        TestSupport.waitFor(set::isFinishing);
        // This toast's text lives in a custom view, so it is read from that view's toast_msg
        // child.
        assertEquals("密码更改成功",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString());
        assertEquals("654321", user.get("password").getAsString());
    }
}
