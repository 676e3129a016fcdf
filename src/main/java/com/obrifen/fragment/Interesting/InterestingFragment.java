/*
 * Hosts four tab pages in a ViewPager linked to a TabLayout, with each tab title taken by position
 * from titles, so list and titles must keep the same order and length. initView builds fresh page
 * fragments, attaches the adapter and, after a 500 ms delay, forces a refresh. Because
 * getItemPosition returns POSITION_NONE, that refresh makes the pager drop and re-attach its
 * pages. An EventBus subscriber switches the visible page when an EventViewPager is posted.
 */
package com.obrifen.fragment.Interesting;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrifen.R;
import com.obrifen.bean.eventbean.EventViewPager;
import com.obrifen.fragment.BaseFragment;
import com.obrifen.fragment.fourfragment.LocalCircleFragment;
import com.obrifen.fragment.goodselected.GoodSelectFragment;
import com.obrifen.fragment.homefragment.HomeFragment;
import com.obrifen.fragment.videofragment.VideoListFragment;
import com.obrifen.utils.LogUtilsApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class InterestingFragment extends BaseFragment {

    GoodSelectFragment goodSelectFragment;//精选
    HomeFragment mHomeFragment;//本地头条
    VideoListFragment mVideoListFragment;//短视频
    LocalCircleFragment mLocalCircleFragment;//发现附近

    private String[] titles = {"精选", "本地头条", "短视频", "发现附近"};
    private MyAdapter adapter;
    private List<BaseFragment> list;
    private ViewPager viewPager;
    TabLayout tab_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_interesting, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        LogUtilsApp.d("==========走了一遍=========");
        mAppTitleBar.getBack().setVisibility(View.GONE);
        tab_layout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.viewPager);
        // 2.viewpager关联adapter
        list = new ArrayList<BaseFragment>();
        list.clear(); // 数据清空
        list.add(new GoodSelectFragment());
        list.add(new HomeFragment());
        list.add(new VideoListFragment());
        list.add(new LocalCircleFragment());
        adapter = new MyAdapter(getActivity().getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // 3. tabLayout和viewpager关联
        tab_layout.setupWithViewPager(viewPager);
        // The Handler posts to the thread that runs initView, so the delayed refresh runs there
        // 500 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged(); // 刷新界面
            }
        }, 500);
    }

    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }


        //返回POSITION_NONE，刷新时页面不保留原位置
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        //获取fragment
        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for the position instead of creating one.
            return list.get(position);
        }

        //获取fragment的数量
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexed by the same position as list, so a list longer than titles would throw here.
            return titles[position];
        }
    }

    @Subscribe
    public void getEventBusMsg(EventViewPager eventViewPager) {
        // Event codes map to tab indexes: 0 goes to the last tab (3), 1 to 1 and 2 to 2, and any
        // other code leaves the page unchanged. This relies on initView having run, since
        // viewPager and tab_layout are assigned there.
        if (eventViewPager.getEvent() == 0) {
            viewPager.setCurrentItem(3);
            tab_layout.getTabAt(3).select();
        } else if (eventViewPager.getEvent() == 1) {
            viewPager.setCurrentItem(1);
            tab_layout.getTabAt(1).select();
        }else if (eventViewPager.getEvent() == 2) {
            viewPager.setCurrentItem(2);
            tab_layout.getTabAt(2).select();
        }
    }
}
