/*
 * Caches the host activity on attach, then, once the subclass's view exists, calls the subclass
 * hooks in a fixed order so views are found before listeners are set and data is loaded. The
 * fragment is handed to BaseActivity.register before setEventBusData runs, and onDestroy
 * unregisters it from the default EventBus.
 */
package com.obrifen.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.presenter.CirclePresenter;
import com.obrifen.presenter.HomePresenter;
import com.obrifen.presenter.LoginPresenter;
import com.obrifen.presenter.MinePresenter;
import com.obrifen.presenter.VideoPresenter;
import com.obrifen.utils.HandleBackInterface;

import org.greenrobot.eventbus.EventBus;

import rxpermissions2.RxPermissions;

/**
 * Base of every tab and page fragment: after the subclass's view is made it runs initView(view),
 * setListener(), setData() and setEventBusData(), and registers the fragment with EventBus while it exists.
 */
public class BaseFragment extends Fragment implements HandleBackInterface {

    protected BaseActivity mBaseActivity;
    protected Activity mContext;
    protected Bundle mBundle = new Bundle();
    protected AppTitleBar mAppTitleBar;
    /**
     * None of the presenters is assigned in this class.
     */
    protected LoginPresenter mLoginPresenter;
    protected HomePresenter mHomePresenter;
    protected MinePresenter mMinePresenter;
    protected CirclePresenter mCirclePresenter;
    protected VideoPresenter mVideoPresenter;
    /** Asks for runtime permissions for the subclasses (the storage permission before a save). */
    protected RxPermissions rxPermissions;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a BaseActivity; any other activity throws
        // ClassCastException here.
        mBaseActivity = (BaseActivity) getActivity();
        mContext = getActivity();
        // Created on attach because it needs the activity.
        rxPermissions = new RxPermissions(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses overriding initView must call super, or mAppTitleBar stays null.
        initView(view);
        setListener();
        setData();
        BaseActivity.register(this);
        setEventBusData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void initView(View view) {
        mAppTitleBar = view.findViewById(R.id.app_title_bar);
    }

    protected void setListener() {
    }

    protected void setData() {
    }

    protected void setEventBusData() {
    }

    @Override
    public boolean onBackPressed() {
        // The base answers false; subclasses override to change that.
        return false;
    }
}
