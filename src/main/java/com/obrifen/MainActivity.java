/*
 * Runs the app's main screen: five bottom tabs share one FrameLayout, and switching tabs hides
 * every fragment that exists and shows one inside a single FragmentTransaction. The tab bar is
 * restyled each time so that only the active tab has the checked colour and icon. Methods marked
 * @Subscribe take EventBus events for city changes, bottom-bar visibility, tab jumps and forced
 * logout. The currentFragment field ties this together: onKeyDown uses it to route the back key,
 * and mHandler uses it to decide whether the bottom bar stays shown. At start, initView checks the
 * notification permission and adds the first fragments.
 */
package com.obrifen;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.obrifen.activity.BaseActivity;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.bean.eventbean.EventLogout;
import com.obrifen.bean.eventbean.EventViewPager;
import com.obrifen.bean.eventbean.H5EventBean;
import com.obrifen.bean.eventbean.MyBean;
import com.obrifen.bean.eventbean.TabSelectedEvent;
import com.obrifen.coustomview.CommonDialog;
import com.obrifen.coustomview.CustomPopupWindow;
import com.obrifen.coustomview.MyDialog;
import com.obrifen.fragment.Interesting.InterestingFragment;
import com.obrifen.fragment.fourfragment.LocalCircleFragment;
import com.obrifen.fragment.homefragment.HomeNewFragment;
import com.obrifen.fragment.locallifefragment.LocalLifeFragment;
import com.obrifen.fragment.minefragment.MineFragment;
import com.obrifen.fragment.videofragment.VideoListFragment;
import com.obrifen.fragment.vipfragment.VipFragment;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.ToastUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Each tab button uses this class as its click listener, so onClick receives every tab press.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    //1.添加目标Fragment
    private HomeNewFragment mHomeFragment;
    /**
     * Stays null until the video tab is first chosen, through a click or a tab event; hideFragment
     * skips null fragments.
     */
    private InterestingFragment mInterestingFragment;
    private LocalLifeFragment mLocalLifeFragment;
    private LocalCircleFragment mLocalCircleFragment;
    /**
     * Created only after a logged-in user first opens the mine tab.
     */
    private MineFragment mMineFragment;
    /**
     * Backs the circle tab (ll_local_circle). It can be replaced with a new instance after a city
     * change.
     */
    private VipFragment mVipFragment;
    private VideoListFragment mVideoListFragment;
    private CustomPopupWindow mCustomPopupWindow;

    /**
     * The single container that every tab fragment is added to.
     */
    FrameLayout fragment_container;
    /**
     * The bottom tab bar; mHandler shows and hides it.
     */
    LinearLayout foot_id;

    /**
     * ll_four is bound to the ll_local_circle view, which is the circle tab.
     */
    LinearLayout ll_home, ll_video, ll_four, ll_mine, ll_local_life;

    TextView tv_home_text, tv_video_text, tv_local_life, tv_local_circle, tv_mine;
    ImageView iv_home_img, iv_video_img, iv_local_life, iv_mine, iv_local_circle;
    /**
     * Indicator that mHandler shows on message 1 and hides on message 0.
     */
    ImageView msg_remind;


    //2.声明Fragment的管理器
    private FragmentManager mFragmentManager;
    /**
     * Active tab: 1 home, 2 interesting, 3 local life, 4 circle (VipFragment), 5 mine. It starts
     * at 1 because the home fragment is on top after initView.
     */
    int currentFragment = 1;

    /**
     * 该变量是记录最开始的地址是否改变,如果改变就刷新数据
     */
    boolean localLifeCityCurrent = true;
    boolean isaddressChange2 = true;
    /**
     * getCityChange sets this to false, which makes the next circle tab click rebuild VipFragment.
     */
    boolean circleCityCurrent = true;

    /**
     * Holds the last content string received in getHideBarMsg; only "0" and "1" lead to an action.
     */
    String currentLoclife="1";

    /**
     * 设置状态栏背景状态
     *
     * @param on
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        // Reads the current window attributes so that only the translucent status bit changes.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // When on is true the bit is ORed in; otherwise it is masked out with ~bits. Other flags
        // are kept either way.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The flag change takes effect only once the edited attributes are written back here.
        win.setAttributes(winParams);
    }

    @Override
    public int getLayoutResId() {
        // Layout that contains fragment_container, the tab buttons, foot_id and msg_remind.
        return R.layout.activity_main;
    }

    @SuppressLint("NewApi")
    @Override
    public void initView() {
        mLocalLifeFragment = new LocalLifeFragment();
        mVipFragment = new VipFragment();
        // Starts Baidu mobile statistics for this activity.
        StatService.start(this);
        // Saves the JPush registration ID to preferences, but only when JPush returns one.
        if (JPushInterface.getRegistrationID(this) != null) {
            String jid = JPushInterface.getRegistrationID(this);
            PreferenceManager.instance().saveJpushId(jid);
            LogUtilsApp.d("激光的id：" + jid);
        }
        // 如果通知被关闭,显示弹窗提示用户开启
        mMyDialog = new MyDialog();
        // isNotificationEnabled also returns false when its reflection lookup fails, so the dialog
        // appears in that case too.
        if (!isNotificationEnabled(mContext)) {
            LogUtilsApp.d("==没有开启通知===");
            // The "去开启" button opens Settings through goToSet and then closes the dialog. "取消"
            // only closes it.
            mMyDialog.showDialog(this, "", "检测到您没有开启app通知栏权限，为了您能正常接收消息,请开启", true, true, "去开启", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToSet();
                    mMyDialog.cancel();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMyDialog.cancel();
                }
            });
        } else {
            LogUtilsApp.d("==开启通知le1===");
        }

        // The views must be found before the first tab switch, because every switch restyles these
        // text and image views.
        fragment_container = findViewById(R.id.fragment_container);
        ll_home = findViewById(R.id.ll_home);
        ll_video = findViewById(R.id.ll_video);
        ll_local_life = findViewById(R.id.ll_local_life);
        ll_four = findViewById(R.id.ll_local_circle);
        ll_mine = findViewById(R.id.ll_mine);
        foot_id = findViewById(R.id.foot_id);
        msg_remind = findViewById(R.id.msg_remind);

        // All five tabs share onClick, which tells them apart by view id.
        ll_home.setOnClickListener(this);
        ll_video.setOnClickListener(this);
        ll_local_life.setOnClickListener(this);
        ll_four.setOnClickListener(this);
        ll_mine.setOnClickListener(this);

        tv_home_text = findViewById(R.id.tv_home_text);
        tv_video_text = findViewById(R.id.tv_video_text);
        tv_local_life = findViewById(R.id.tv_local_life);
        tv_local_circle = findViewById(R.id.tv_local_circle);
        tv_mine = findViewById(R.id.tv_mine);

        iv_home_img = findViewById(R.id.iv_home_img);
        iv_video_img = findViewById(R.id.iv_video_img);
        iv_local_life = findViewById(R.id.iv_local_life);
        iv_local_circle = findViewById(R.id.iv_local_circle);
        iv_mine = findViewById(R.id.iv_mine);

        // Must be set before showHome, showInterest, showLocalLife or onClick runs, because each
        // of them begins a transaction on it.
        mFragmentManager = getSupportFragmentManager();
        mHomeFragment = new HomeNewFragment();
        mLocalLifeFragment = new LocalLifeFragment();
        mVipFragment = new VipFragment();
        // All three fragments are added in one transaction and none is hidden. Home is added last,
        // so its view lies on top in the FrameLayout, which matches currentFragment 1.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, mLocalLifeFragment);
        transaction.add(R.id.fragment_container, mVipFragment);
        transaction.add(R.id.fragment_container, mHomeFragment);
        // commit is asynchronous. The fragments attach on a later pass of the main thread, and any
        // later transaction queues behind this one.
        transaction.commit();

    }

    @Override
    public void initData() {


    }

    /**
     * Does the same work as the home branch of onClick but commits its own transaction. The logout
     * dialog calls it to return to the home tab.
     */
    private void showHome() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        currentFragment = 1;
        // Hiding every existing fragment in the same transaction means that only the fragment
        // shown below is visible after the commit.
        hideFragment(transaction);
        if (mHomeFragment == null) {
            mHomeFragment = new HomeNewFragment();
            transaction.add(R.id.fragment_container, mHomeFragment);
            transaction.show(mHomeFragment);
        } else {
            transaction.show(mHomeFragment);
        }
        // The selected tab gets tar_color_check and a checked icon; the other four get tar_color
        // and unchecked icons.
        tv_home_text.setTextColor(getResources().getColor(R.color.tar_color_check));
        tv_video_text.setTextColor(getResources().getColor(R.color.tar_color));
        tv_local_life.setTextColor(getResources().getColor(R.color.tar_color));
        tv_local_circle.setTextColor(getResources().getColor(R.color.tar_color));
        tv_mine.setTextColor(getResources().getColor(R.color.tar_color));

        iv_home_img.setImageResource(R.mipmap.icon_home_checked);
        iv_video_img.setImageResource(R.mipmap.icon_video_no_checked);
        iv_local_life.setImageResource(R.mipmap.icon_dolife_no_checked);
        iv_local_circle.setImageResource(R.mipmap.icon_circle_no_checked);
        iv_mine.setImageResource(R.mipmap.icon_mine_no_checked);
        transaction.commit();
    }

    /**
     * Called from onTabSelectedEvent for positions 1 and 2. It shows the video tab without needing
     * a click.
     */
    private void showInterest() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        currentFragment = 2;
        hideFragment(transaction);
        if (mInterestingFragment == null) {
            mInterestingFragment = new InterestingFragment();
            transaction.add(R.id.fragment_container, mInterestingFragment);
            transaction.show(mInterestingFragment);
        } else {
            transaction.show(mInterestingFragment);
        }
        tv_home_text.setTextColor(getResources().getColor(R.color.tar_color));
        tv_video_text.setTextColor(getResources().getColor(R.color.tar_color_check));
        tv_local_life.setTextColor(getResources().getColor(R.color.tar_color));
        tv_local_circle.setTextColor(getResources().getColor(R.color.tar_color));
        tv_mine.setTextColor(getResources().getColor(R.color.tar_color));

        iv_home_img.setImageResource(R.mipmap.icon_home_no_checked);
        iv_video_img.setImageResource(R.mipmap.icon_video_checked);
        iv_local_life.setImageResource(R.mipmap.icon_dolife_no_checked);
        iv_local_circle.setImageResource(R.mipmap.icon_circle_no_checked);
        iv_mine.setImageResource(R.mipmap.icon_mine_no_checked);
        // Run at once: onTabSelectedEvent posts EventViewPager right after this, and a new
        // InterestingFragment subscribes only once its view is made.
        transaction.commitNow();
    }

    /**
     * Used for tab event 3. Unlike the click path, it does not check isLogin or
     * localLifeCityCurrent; it only shows the existing fragment, or creates one if it is null.
     */
    private void showLocalLife() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        currentFragment = 3;
        hideFragment(transaction);
        if (mLocalLifeFragment == null) {
            mLocalLifeFragment = new LocalLifeFragment();
            transaction.add(R.id.fragment_container, mLocalLifeFragment);
            transaction.show(mLocalLifeFragment);
        } else {
            transaction.show(mLocalLifeFragment);
        }
        tv_home_text.setTextColor(getResources().getColor(R.color.tar_color));
        tv_video_text.setTextColor(getResources().getColor(R.color.tar_color));
        tv_local_life.setTextColor(getResources().getColor(R.color.tar_color_check));
        tv_local_circle.setTextColor(getResources().getColor(R.color.tar_color));
        tv_mine.setTextColor(getResources().getColor(R.color.tar_color));

        iv_home_img.setImageResource(R.mipmap.icon_home_no_checked);
        iv_video_img.setImageResource(R.mipmap.icon_video_no_checked);
        iv_local_life.setImageResource(R.mipmap.icon_dolife_checked);
        iv_local_circle.setImageResource(R.mipmap.icon_circle_no_checked);
        iv_mine.setImageResource(R.mipmap.icon_mine_no_checked);
        transaction.commit();

    }


    @Override
    public void onClick(View view) {


        // One transaction serves every branch and is committed at the end. When a login-gated tab
        // opens LoginActivity instead, the transaction holds no operations, and currentFragment
        // and the styling stay as they were.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        switch (view.getId()) {
            // The home and video tabs open without a login check.
            case R.id.ll_home:
                currentFragment = 1;
                hideFragment(transaction);

                if (mHomeFragment == null) {
                    mHomeFragment = new HomeNewFragment();
                    transaction.add(R.id.fragment_container, mHomeFragment);
                    transaction.show(mHomeFragment);
                } else {
                    transaction.show(mHomeFragment);
                }


                tv_home_text.setTextColor(getResources().getColor(R.color.tar_color_check));
                tv_video_text.setTextColor(getResources().getColor(R.color.tar_color));
                tv_local_life.setTextColor(getResources().getColor(R.color.tar_color));
                tv_local_circle.setTextColor(getResources().getColor(R.color.tar_color));
                tv_mine.setTextColor(getResources().getColor(R.color.tar_color));

                iv_home_img.setImageResource(R.mipmap.icon_home_checked);
                iv_video_img.setImageResource(R.mipmap.icon_video_no_checked);
                iv_local_life.setImageResource(R.mipmap.icon_dolife_no_checked);
                iv_local_circle.setImageResource(R.mipmap.icon_circle_no_checked);
                iv_mine.setImageResource(R.mipmap.icon_mine_no_checked);
                break;
            case R.id.ll_video:
                LogUtilsApp.d("点击了有料有趣");
                currentFragment = 2;
                hideFragment(transaction);


                if (mInterestingFragment == null) {
                    mInterestingFragment = new InterestingFragment();
                    transaction.add(R.id.fragment_container, mInterestingFragment);
                    transaction.show(mInterestingFragment);
                } else {
                    transaction.show(mInterestingFragment);
                }

                tv_home_text.setTextColor(getResources().getColor(R.color.tar_color));
                tv_video_text.setTextColor(getResources().getColor(R.color.tar_color_check));
                tv_local_life.setTextColor(getResources().getColor(R.color.tar_color));
                tv_local_circle.setTextColor(getResources().getColor(R.color.tar_color));
                tv_mine.setTextColor(getResources().getColor(R.color.tar_color));

                iv_home_img.setImageResource(R.mipmap.icon_home_no_checked);
                iv_video_img.setImageResource(R.mipmap.icon_video_checked);
                iv_local_life.setImageResource(R.mipmap.icon_dolife_no_checked);
                iv_local_circle.setImageResource(R.mipmap.icon_circle_no_checked);
                iv_mine.setImageResource(R.mipmap.icon_mine_no_checked);
                break;
            case R.id.ll_local_life:

                // Local life, circle and mine need a login. Otherwise LoginActivity opens and the
                // current tab stays in place.
                if (isLogin()) {
                    currentFragment = 3;
                    hideFragment(transaction);
                    // When getCityChange has cleared the flag, the old fragment is removed and a
                    // fresh one is added so it loads data for the new city. Resetting the flag
                    // makes later clicks reuse it. Example: the city changes while home is shown,
                    // then a tap on local life rebuilds the fragment, and a second tap only shows
                    // it.
                    if (!localLifeCityCurrent) {
                        // 重新加载数据源
                        localLifeCityCurrent = true;
                        // The null check avoids asking the transaction to remove a fragment that
                        // was never created.
                        if (mLocalLifeFragment != null) {
                            transaction.remove(mLocalLifeFragment);
                        }
                        mLocalLifeFragment = new LocalLifeFragment();
                        transaction.add(R.id.fragment_container, mLocalLifeFragment);
                        transaction.show(mLocalLifeFragment);
                    } else {
                        if (mLocalLifeFragment == null) {
                            mLocalLifeFragment = new LocalLifeFragment();
                            transaction.add(R.id.fragment_container, mLocalLifeFragment);
                            transaction.show(mLocalLifeFragment);
                        } else {
                            transaction.show(mLocalLifeFragment);
                        }
                    }
                    tv_home_text.setTextColor(getResources().getColor(R.color.tar_color));
                    tv_video_text.setTextColor(getResources().getColor(R.color.tar_color));
                    tv_local_life.setTextColor(getResources().getColor(R.color.tar_color_check));
                    tv_local_circle.setTextColor(getResources().getColor(R.color.tar_color));
                    tv_mine.setTextColor(getResources().getColor(R.color.tar_color));

                    iv_home_img.setImageResource(R.mipmap.icon_home_no_checked);
                    iv_video_img.setImageResource(R.mipmap.icon_video_no_checked);
                    iv_local_life.setImageResource(R.mipmap.icon_dolife_checked);
                    iv_local_circle.setImageResource(R.mipmap.icon_circle_no_checked);
                    iv_mine.setImageResource(R.mipmap.icon_mine_no_checked);
                } else {
                    //前往登录页面
                    showActivity(LoginActivity.class, null);
                }
                break;
            case R.id.ll_local_circle:

                if (isLogin()) {
                    currentFragment = 4;
                    hideFragment(transaction);
                    // Same rebuild rule as the local life tab, using circleCityCurrent and
                    // VipFragment for the circle tab.
                    if (!circleCityCurrent) {
                        // 重新加载数据源
                        circleCityCurrent = true;
                        if (mVipFragment != null) {
                            transaction.remove(mVipFragment);
                        }
                        mVipFragment = new VipFragment();
                        transaction.add(R.id.fragment_container, mVipFragment);
                        transaction.show(mVipFragment);
                    } else {
                        if (mVipFragment == null) {
                            mVipFragment = new VipFragment();
                            transaction.add(R.id.fragment_container, mVipFragment);
                            transaction.show(mVipFragment);
                        } else {
                            transaction.show(mVipFragment);
                        }
                    }
                    tv_home_text.setTextColor(getResources().getColor(R.color.tar_color));
                    tv_video_text.setTextColor(getResources().getColor(R.color.tar_color));
                    tv_local_life.setTextColor(getResources().getColor(R.color.tar_color));
                    tv_local_circle.setTextColor(getResources().getColor(R.color.tar_color_check));
                    tv_mine.setTextColor(getResources().getColor(R.color.tar_color));

                    iv_home_img.setImageResource(R.mipmap.icon_home_no_checked);
                    iv_video_img.setImageResource(R.mipmap.icon_video_no_checked);
                    iv_local_life.setImageResource(R.mipmap.icon_dolife_no_checked);
                    iv_local_circle.setImageResource(R.mipmap.icon_circle_checked);
                    iv_mine.setImageResource(R.mipmap.icon_mine_no_checked);

                } else {
                    //前往登录页面
                    showActivity(LoginActivity.class, null);
                }

                break;
            case R.id.ll_mine:

                // The mine tab has no city flag, so its fragment is created once and then reused.
                if (isLogin()) {
                    currentFragment = 5;


                    hideFragment(transaction);


                    if (mMineFragment == null) {
                        mMineFragment = new MineFragment();
                        transaction.add(R.id.fragment_container, mMineFragment);
                        transaction.show(mMineFragment);
                    } else {
                        transaction.show(mMineFragment);
                    }
                    tv_home_text.setTextColor(getResources().getColor(R.color.tar_color));
                    tv_video_text.setTextColor(getResources().getColor(R.color.tar_color));
                    tv_local_life.setTextColor(getResources().getColor(R.color.tar_color));
                    tv_local_circle.setTextColor(getResources().getColor(R.color.tar_color));
                    tv_mine.setTextColor(getResources().getColor(R.color.tar_color_check));

                    iv_home_img.setImageResource(R.mipmap.icon_home_no_checked);
                    iv_video_img.setImageResource(R.mipmap.icon_video_no_checked);
                    iv_local_life.setImageResource(R.mipmap.icon_dolife_no_checked);
                    iv_local_circle.setImageResource(R.mipmap.icon_circle_no_checked);
                    iv_mine.setImageResource(R.mipmap.icon_mine_checked);

                } else {
                    //前往登录页面
                    showActivity(LoginActivity.class, null);
                }

                break;

        }
        // Applies the hide and show operations together, so the screen never shows two tabs or
        // none.
        transaction.commit();

    }

    //创建hideFragment()
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (mHomeFragment != null) {
            fragmentTransaction.hide(mHomeFragment);
        }
        if (mInterestingFragment != null) {
            fragmentTransaction.hide(mInterestingFragment);
        }
        if (mLocalLifeFragment != null) {
            fragmentTransaction.hide(mLocalLifeFragment);
        }
        if (mVipFragment != null) {
            fragmentTransaction.hide(mVipFragment);
        }

        if (mMineFragment != null) {
            fragmentTransaction.hide(mMineFragment);
        }

    }

    @Subscribe
    public void getCityChange(MyBean myBean) {
        LogUtilsApp.d("收到了地区改变的信息++");
        localLifeCityCurrent = false;
        isaddressChange2 = false;
        circleCityCurrent = false;
    }


    /**
     * True during the 2-second window after the first back press; exitByDoubleClick reads it.
     */
    boolean isExit;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        if (currentFragment == 3) {
            if (mLocalLifeFragment.clickBack(keyCode, event)) {
                // the page went back one step
            } else if (KeyEvent.KEYCODE_BACK == keyCode) {
                exitByDoubleClick();
            } else {
                b = false;
            }
        } else if (currentFragment == 4) {
            if (mVipFragment.clickBack(keyCode, event)) {
                // the page went back one step
            } else if (KeyEvent.KEYCODE_BACK == keyCode) {
                exitByDoubleClick();
            } else {
                b = false;
            }
        } else {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                exitByDoubleClick();
            }
            b = false;
        }

        return b;
    }


    /**
     * On the first press it arms isExit, shows a toast and schedules a Timer that clears the flag
     * after 2000 ms. A second press while the flag is set finishes the activity. Example: presses
     * at 0 s and 1.5 s exit; presses at 0 s and 3 s only show the toast twice.
     */
    private void exitByDoubleClick() {
        if (!isExit) {
            isExit = true;
            ToastUtil.showShort("再按一次退出程序");
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            finish();
        }
    }





//===========================================处理通知的代码=================================================================

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        // Runs on the main thread, so EventBus events posted from any thread can change these
        // views safely through sendEmptyMessage.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 removes the indicator and hides the bar. The bar is then shown
                    // again for tabs 1, 2, 4 and 5, so it stays hidden only while local life (tab
                    // 3) is active.
                    msg_remind.setVisibility(View.GONE);
                    if (foot_id.getVisibility() == View.VISIBLE) {
                        foot_id.setVisibility(View.GONE);
                    }

                    if (currentFragment == 1 || currentFragment == 2 || currentFragment == 4|| currentFragment==5) {
                        foot_id.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:

                    // Message 1 shows the indicator and makes sure the bar is visible, whatever
                    // tab is active.
                    msg_remind.setVisibility(View.VISIBLE);

                    if (foot_id.getVisibility() != View.VISIBLE) {
                        foot_id.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };


    /**
     * Assigned in initView before the permission dialog is shown; both dialog buttons cancel this
     * instance.
     */
    MyDialog mMyDialog;


    /**
     * 在打开本地生活页面可以隐藏底部的状态栏
     *
     * @param base
     */
    @Subscribe
    public void getHideBarMsg(H5EventBean base) {
        // Any content is stored, but only "0" and "1" produce a handler message.
        currentLoclife = base.getContent();
        if (base.getContent().equals("0")) {
            LogUtilsApp.d("收到了为0的消息");
            mHandler.sendEmptyMessage(0);
        }

        if (base.getContent().equals("1")) {
            LogUtilsApp.d("收到了为1的消息");
            mHandler.sendEmptyMessage(1);

        }

    }


    /**
     * 判断通知是否开启
     *
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private boolean isNotificationEnabled(Context context) {

        // Looks up the checkOpNoThrow(int, int, String) method and the OP_POST_NOTIFICATION field
        // of AppOpsManager by name through reflection, because the code calls neither of them
        // directly.
        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

        // The app's uid and package name identify which app-op entry is checked.
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                    String.class);
            // getDeclaredField finds the field even if it is not public, but reading it can still
            // throw IllegalAccessException, which is caught below.
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the object passed to get is not used; the call returns the
            // op code.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Notifications count as enabled only when the op mode equals MODE_ALLOWED. Any other
            // mode returns false.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);


        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached when any of the listed reflection exceptions is thrown; the stack trace is
        // printed and the check reports notifications as off.
        return false;
    }


    /**
     * 前往权限设置界面
     */
    private void goToSet() {
        // Launches the system Settings screen through ACTION_SETTINGS, not an app-specific page,
        // so the user has to find the notification switch from there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
    }


    /**
     * 另一台设备登录
     *
     * @param bean
     */
    @Subscribe
    public void publish(EventLogout bean) {
        // An EventLogout event means the account signed in elsewhere; the user is told through the
        // dialog.
        show_loginout_dialog();
    }


    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event) {
        // Positions 1 and 2 both show the video tab and then post EventViewPager with the same
        // number, while 3 shows local life. Any other position is ignored.
        if (event.position == 1) {
            showInterest();
            EventBus.getDefault().post(new EventViewPager(1));
        } else if (event.position == 2) {
            showInterest();
            EventBus.getDefault().post(new EventViewPager(2));
        } else if (event.position == 3) {
            showLocalLife();
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside it. Confirming opens LoginActivity and
     * switches this screen to home, so home is showing when the user returns.
     */
    public void show_loginout_dialog() {
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setCanceledOnTouchOutside(false)
                .setSureBtnBg()
                .setMessage("您的账号在另一台设备登录，如非本人操作请及时更改密码")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showActivity(LoginActivity.class, null);
                        showHome();
                    }
                }, R.color.red).show();
    }

    @Override
    protected void onDestroy() {
        // Only logs after the framework teardown in super.onDestroy.
        super.onDestroy();
        LogUtilsApp.d("销毁界面");
    }
}
