/*
 * Shows two message lists as swipeable pages under a sliding tab strip, with a back button that
 * closes the screen. initView finds the views, builds both fragments and creates the pager
 * adapter. initData then attaches that adapter to the pager and the pager to the tab strip, so it
 * needs initView to have run first. Page count and titles come from mTitles while pages come from
 * mFragments, so the two must keep the same length and order.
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
import com.obrifen.fragment.minefragment.PersonMsgFragment;
import com.obrifen.fragment.minefragment.SystemMsgFragment;

import java.util.ArrayList;

import tablayout.SlidingTabLayout;

public class MsgListActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Index i here titles the fragment at index i of mFragments; the array length also fixes the
     * page count.
     */
    private final String[] mTitles = {
            "系统通知", "个人信息"
    };
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private ArrayList<BaseFragment> mFragments = new ArrayList<>();
    private MyPagerAdapter mAdapter;
    ImageButton backButton;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_msg_list;
    }

    @Override
    public void initView() {
        backButton=(ImageButton)findViewById(R.id.backButton);
        // The order of these adds is the order of the tabs: system notices first, personal
        // messages second.
        mFragments.add(new SystemMsgFragment());
        mFragments.add(new PersonMsgFragment());
        mTabLayout = (SlidingTabLayout)findViewById(R.id.tab_layout);
        mViewPager=(ViewPager)findViewById(R.id.view_pager);
        // The adapter is created here but only bound in initData.
        mAdapter=new MyPagerAdapter(getSupportFragmentManager());
        //返回键
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void initData() {
        mViewPager.setAdapter(mAdapter);
        // The pager must already have its adapter before the tab strip is linked, or the strip has
        // no pages to build tabs from.
        mTabLayout.setViewPager(mViewPager);

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void setEventBusData() {
        super.setEventBusData();
    }
    /**
     * Hands out the fragment instances already held in mFragments instead of creating new ones.
     * getCount reads mTitles, so a fragment without a matching title would never be shown.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }
}
