/*
 * Runs a search screen with a text field, a detail layout shown while the field is empty, and a
 * three-tab ViewPager of result fragments. Pressing the keyboard's search action moves to the
 * first tab, swaps the detail layout for the pager and tabs, and posts the query as an EventSearch
 * on the default EventBus. Emptying the field, by typing or with the clear button, swaps them
 * back. MyPagerAdapter serves the fragments built in initView, indexed in step with mTitles.
 */
package com.obrifen.activity.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.bean.eventbean.EventSearch;
import com.obrifen.fragment.BaseFragment;
import com.obrifen.fragment.homefragment.CompositeFragment;
import com.obrifen.fragment.homefragment.SearchMessageFragment;
import com.obrifen.fragment.homefragment.SearchVideoFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import tablayout.SlidingTabLayout;

public class HomeSearchActivity extends BaseActivity {
    /**
     * Tab titles by position; their order must match the order of the fragments added to
     * mFragments.
     */
    private final String[] mTitles = {"综合", "资讯", "视频"};
    private ArrayList<BaseFragment> mFragments = new ArrayList<>();


    private EditText et_input_content;

    private LinearLayout mLayout;

    private TextView back_text;

    private SlidingTabLayout mTabLayout;


    private RelativeLayout text_clear;
    private ViewPager mViewPager;
    private MyPagerAdapter mAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_home_search;
    }

    @Override
    public void initView() {
        // Added in the same order as mTitles: composite, news, video.
        mFragments.add(new CompositeFragment());
        mFragments.add(new SearchMessageFragment());
        mFragments.add(new SearchVideoFragment());

        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        back_text=findViewById(R.id.back_text);
        mLayout=findViewById(R.id.detail);
        et_input_content=findViewById(R.id.et_input_content);
        text_clear=findViewById(R.id.text_clear);
        // 设置ViewPager显示的界面
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        // A limit of 2 with three pages keeps every page created whichever tab is showing.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);

    }

    @Override
    public void initData() {
        back_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //键盘搜索事件
        et_input_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是“搜索”键
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    // Each new search starts on the first tab.
                    mViewPager.setCurrentItem(0);
                    //搜索功能
                    mLayout.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.VISIBLE);
                    mTabLayout.setVisibility(View.VISIBLE);
                    // The text is posted without an emptiness check, so searching from an empty
                    // field still posts an EventSearch with "" and shows the pager.
                    EventBus.getDefault().post(new EventSearch(et_input_content.getText().toString()));
                    hideSoftKeyboard();
                }

                // Returning false leaves the key event unconsumed, so the editor also runs its
                // default handling.
                return false;
            }
        });

        //输入框输入事件
        et_input_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an empty field changes the layout; non-empty text keeps whatever is showing
                // until search is pressed again.
                if(et_input_content.getText().toString().equals("")){
                    mLayout.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the pager's and tabs' layout space, unlike the GONE used for
                    // the detail layout.
                    mViewPager.setVisibility(View.INVISIBLE);
                    mTabLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        //清除键事件
        text_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting "" fires onTextChanged above, which brings back the detail layout.
                et_input_content.setText("");
            }
        });


        //返回键事件
        back_text.setOnClickListener(new View.OnClickListener() {
            // This listener replaces the one set on back_text earlier in initData; both just
            // finish the activity.
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }


    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count comes from mTitles, so mFragments must hold at least as many entries.
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance created in initView, so every page keeps the same fragment
            // object.
            return mFragments.get(position);
        }
    }
}
