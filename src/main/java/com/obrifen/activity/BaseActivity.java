/*
 * Every screen gets the same creation order and teardown. onCreate adds the screen to the
 * application's list of open screens and builds the progress HUD. It then sets the subclass
 * layout, runs the subclass hooks and registers for events, and calls setEventBusData last.
 * onDestroy removes the event registration and the list entry before the platform teardown. The
 * helpers start other screens, treat a stored token as being logged in, and show or hide the soft
 * keyboard.
 */
package com.obrifen.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.obrifen.application.ObriFenApplication;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.coustomview.ColorDialog;
import com.obrifen.presenter.CirclePresenter;
import com.obrifen.presenter.HomePresenter;
import com.obrifen.presenter.LoginPresenter;
import com.obrifen.presenter.MinePresenter;
import com.obrifen.presenter.VideoPresenter;
import com.obrifen.utils.PreferenceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Base of every screen: sets the layout, then initView(), initData() and setEventBusData(),
 * and registers the screen with EventBus while it exists.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The activity itself, set first in onCreate, so it is usable in initView, initData and
     * anything later.
     */
    protected Context mContext;
    protected ColorDialog colorDialog;
    protected SVProgressHUD svProgressHUD;
    protected AppTitleBar appTitleBar;
    /**
     * These stay null here; each screen creates the presenters it uses, as PagerSnapHelperActivity
     * does with mVideoPresenter in initView.
     */
    protected LoginPresenter mLoginPresenter;
    protected HomePresenter mHomePresenter;
    protected MinePresenter mMinePresenter;
    protected CirclePresenter mCirclePresenter;
    protected VideoPresenter mVideoPresenter;

    public abstract int getLayoutResId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        svProgressHUD = new SVProgressHUD(this);
        ObriFenApplication.getInstance().addActivity(this);
        // The layout must be in place before initView, because subclasses look up their views
        // there; initData runs after it so those views exist.
        setContentView(getLayoutResId());
        initView();
        initData();
        // Registering after initView and initData means an event can only reach a screen whose
        // views and data are already set up.
        register(this);
        setEventBusData();
    }

    /**
     * Empty by default; subclasses override it to work with events once registration has run.
     */
    protected void setEventBusData() {
    }

    @Override
    protected void onDestroy() {
        // Registration and the list entry are dropped before super.onDestroy(), so a screen being
        // torn down gets no further events and exitApp() no longer finishes it.
        EventBus.getDefault().unregister(this);
        ObriFenApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** Registers a screen that has @Subscribe methods; EventBus refuses one that has none. */
    public static void register(Object subscriber) {
        try {
            EventBus.getDefault().register(subscriber);
        } catch (EventBusException e) {
            // no @Subscribe method: nothing to receive
        }
    }

    /**
     * With null extras the screen opens with a bare intent; otherwise every key of the bundle is
     * copied into the intent.
     */
    public void showActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public boolean isLogin() {
        // A null token and an empty token both count as logged out, because TextUtils.isEmpty is
        // true for either.
        return !TextUtils.isEmpty(PreferenceManager.instance().getToken());
    }

    protected void hideSoftKeyboard() {
        // Hiding needs the window token of the focused view; with nothing focused the keyboard is
        // left as it is.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void showKeyboard(EditText editText) {
        // Both focus flags are set first so requestFocus also works on a field that was made
        // unfocusable; SHOW_IMPLICIT is a request the system may decline.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Opens this app's page in the system settings, to grant a refused permission. */
    protected void toSettingAct() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }
}
