package com.obrifen.activity.welcome;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.obrifen.MainActivity;
import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.utils.PreferenceManager;

/**
 * 首次引导页面
 */
public class GuideActivity extends BaseActivity{

    /**
     * The banner also supplies the enter and skip buttons, and both of them lead through the one
     * callback below.
     */
    private BGABanner mBannerGuideBackground;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        mBannerGuideBackground = (BGABanner) findViewById(R.id.banner_guide_background);

        // 设置进入按钮和跳过按钮控件资源 id 及其点击监听器
        mBannerGuideBackground.setEnterSkipViewIdAndDelegate(R.id.enter, R.id.skip, new BGABanner.GuideDelegate() {
            @Override
            public void onClickEnterOrSkip() {
                // WelcomeActivity reads this flag. Saving true here, on either enter or skip,
                // means the guide is not shown on later launches.
                PreferenceManager.instance().saveIsFirstIn(true);
                showActivity(MainActivity.class,null);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // 设置数据源 (bga-banner 2.1.7, the release served here, takes the local images as resource
        // ids alone: it has no BGALocalImageSize and no scale-type overload)
        mBannerGuideBackground.setData(R.drawable.banner_1, R.drawable.banner_2, R.drawable.banner_3, R.drawable.banner_4);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 如果你的引导页面需要设置页面背景，请在设置数据源之后调用控件的 setBackgroundResource 方法
        mBannerGuideBackground.setBackgroundResource(android.R.color.white);
    }

}
