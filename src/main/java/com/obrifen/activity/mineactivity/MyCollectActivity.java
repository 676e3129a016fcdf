/*
 * initView builds the four collection tabs in the same order as the titles and wires the back
 * button. initData puts the tabs into a FragmentPagerAdapter, which the sliding tab layout then
 * follows.
 */
package com.obrifen.activity.mineactivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.fragment.BaseFragment;
import com.obrifen.fragment.minefragment.TabGoodsFragment;
import com.obrifen.fragment.minefragment.TabMessageFragment;
import com.obrifen.fragment.minefragment.TabShopFragment;
import com.obrifen.fragment.minefragment.TabVideoFragment;

import java.util.ArrayList;

import tablayout.SlidingTabLayout;

/**
 * My collections: shops, goods, videos and news, one tab each over a pager. mTitles and
 * mFragments are matched by index.
 */
public class MyCollectActivity extends BaseActivity {

    /**
     * These are the tab labels. Index i must name the fragment at index i in mFragments.
     */
    private final String[] mTitles = {"店铺", "商品", "视频", "资讯"};
    private final ArrayList<BaseFragment> mFragments = new ArrayList<>();
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_collect;
    }

    @Override
    public void initView() {
        // The adapter's getCount uses mTitles.length, so a title added without a matching fragment
        // here makes getItem fail with an index out of bounds.
        mFragments.add(new TabShopFragment());
        mFragments.add(new TabGoodsFragment());
        mFragments.add(new TabVideoFragment());
        mFragments.add(new TabMessageFragment());
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        ImageButton backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter asks for a position only while it has no fragment for it,
                // and gets the same instance each time.
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        });
        // The tab layout takes its tabs from the pager's adapter, so the adapter is set first.
        mTabLayout.setViewPager(mViewPager);
    }
}
