package com.obrifen.application;

import android.app.Activity;
import android.app.Application;

import com.lzy.okgo.OkGo;
import com.obrifen.utils.PreferenceManager;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: sets up the stored preferences first, then the HTTP client and push, and keeps the open screens so that
 * exitApp() can close them.
 */
public class ObriFenApplication extends Application {

    private static ObriFenApplication mInstance;
    private final List<Activity> mActivities = new ArrayList<>();

    public static ObriFenApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        PreferenceManager.instance().init(this);
        OkGo.getInstance().init(this);
        JPushInterface.init(this);
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** Closes every open screen; the process stays. */
    public void exitApp() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
    }
}
