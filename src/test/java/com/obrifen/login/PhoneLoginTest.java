/*
 * Tests PhoneLoginActivity against the stub backend: local field checks before any request, the
 * server's refusal with a recovery dialog on the third one, and a successful login that saves the
 * session. It also calls LoginPresenter.logout twice to show that a token the server has already
 * dropped is answered through onLogin. Each test gets a freshly built activity from setUp.
 */
package com.obrifen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.TestSupport;
import com.obrifen.activity.login.ForgetPwdActivity;
import com.obrifen.activity.login.PhoneLoginActivity;
import com.obrifen.presenter.LoginPresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.lzy.okgo.model.Response;
import com.obrifen.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Password login: the field checks, the server's refusal, recovery after three, and success. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    private PhoneLoginActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // A new activity per test, so typed fields and the count of refusals never carry over
        // between tests.
        screen = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
    }

    @Test
    public void rightPasswordSavesTheSessionAndCloses() throws Exception {
        TestSupport.type(screen, R.id.phone, "13800000001");
        TestSupport.type(screen, R.id.password, "123456");
        TestSupport.tap(screen, R.id.login);
        // The login answer arrives asynchronously, and the screen finishing is the sign that it
        // was handled.
        TestSupport.waitFor(() -> screen.isFinishing());
        PreferenceManager prefs = PreferenceManager.instance();
        assertTrue(prefs.getToken().length() > 0);
        // User id "1" and certification value 2 are what the stub server holds for this seeded
        // phone.
        assertEquals("1", prefs.getUserId());
        assertEquals(2, prefs.getIsCert());
    }

    @Test
    public void eachMissingOrBadFieldHasItsToastAndSendsNothing() {
        // With everything empty the phone check comes first; a seven-digit phone then fails the
        // format check, and a valid phone moves on to the password check.
        TestSupport.tap(screen, R.id.login);
        assertEquals("手机号不能为空", TestSupport.toast());
        TestSupport.type(screen, R.id.phone, "1380000");
        TestSupport.tap(screen, R.id.login);
        assertEquals("手机号不合法", TestSupport.toast());
        TestSupport.type(screen, R.id.phone, "13800000001");
        TestSupport.tap(screen, R.id.login);
        assertEquals("密码不能为空", TestSupport.toast());
        // One toast per tap and no fourth one from a server answer.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void theThirdRefusalOffersPasswordRecovery() throws Exception {
        TestSupport.type(screen, R.id.phone, "13800000001");
        TestSupport.type(screen, R.id.password, "wrong-one");
        // The refusals are counted across taps: each tap waits until the toast count equals the
        // loop index, and only the third brings up the dialog.
        for (int i = 1; i <= 3; i++) {
            final int shown = i;
            TestSupport.tap(screen, R.id.login);
            TestSupport.waitFor(() -> ShadowToast.shownToastCount() == shown);
            assertEquals("手机号或密码错误", TestSupport.toast());
            assertEquals(i == 3, ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请重新找回密码", ((TextView) dialog.findViewById(R.id.textContent)).getText().toString());
        // Confirming starts ForgetPwdActivity and closes the login screen.
        dialog.findViewById(R.id.confirmButton).performClick();
        assertEquals(ForgetPwdActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSessionTheServerDroppedAsksToLogInAgain() throws Exception {
        TestSupport.logIn("13800000002");
        // The presenter is built with a null argument; each logout call gets its own Relay to
        // receive the answer.
        LoginPresenter presenter = new LoginPresenter(null);
        // One-element arrays let the anonymous classes set a flag from a local that must stay
        // effectively final.
        final boolean[] loggedOut = {false};
        final boolean[] askedToLogIn = {false};
        // The first logout succeeds, and the server no longer accepts this token.
        presenter.logout(new Relay() {
            @Override
            public void onSuccess(Response<String> data) {
                loggedOut[0] = true;
            }
        });
        TestSupport.waitFor(() -> loggedOut[0]);
        // the app still holds the token the server has just dropped
        presenter.logout(new Relay() {
            @Override
            public void onLogin() {
                askedToLogIn[0] = true;
            }
        });
        TestSupport.waitFor(() -> askedToLogIn[0]);
    }

    /** A view that ignores every answer it is not overridden for. */
    private static class Relay implements IViewRequest<String> {
        /**
         * Empty bodies let a test override only the callback it waits for and ignore the others,
         * onFinish included.
         */
        public void onSuccess(Response<String> data) { }
        public void onCache(Response<String> data) { }
        public void onFail(Response<String> data) { }
        public void onFailMsg(String msg) { }
        public void onCode(int code) { }
        public void onLogin() { }
        public void onFinish() { }
    }
}
