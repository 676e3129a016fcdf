/*
 * Splash screen that waits 2000 ms and then routes on a stored flag. When getIsFirstIn() is true,
 * which GuideActivity saves once its enter or skip button is tapped, it opens MainActivity;
 * otherwise it opens GuideActivity.
 */
package com.obrifen.activity.welcome;

import android.os.Handler;

import com.obrifen.MainActivity;
import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.utils.PreferenceManager;

public class WelcomeActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        if (PreferenceManager.instance().getIsFirstIn()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showActivity(MainActivity.class,null);
                    // Finishing removes the splash from the back stack, so pressing back on the
                    // next screen does not come back here.
                    finish();
                }
            }, 2000);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showActivity(GuideActivity.class,null);
                    finish();
                }
            }, 2000);
        }
    }
}
