/*
 * initView reads the photo list. initData then gives the pager an adapter whose pages are
 * full-screen ImageViews filled by Glide, listens for page changes and jumps to the starting page.
 * The counter is set once by hand after the jump, because jumping to the page that is already
 * current (index 0) does not call onPageSelected.
 */
package com.obrifen.activity.fouractivity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrifen.R;
import com.obrifen.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A post's photos full screen, one a page, opened at the tapped one: extras "list" (the photo
 * addresses) and "position" (the tapped index). The counter reads "2/5"; a tap closes it.
 */
public class BigImageActivity extends BaseActivity {

    private ViewPager mPager;
    private TextView mIndex;
    private List<String> mList = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_big_image;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initView() {
        mPager = (ViewPager) findViewById(R.id.big_image_pager);
        mIndex = (TextView) findViewById(R.id.big_image_index);
        // If the extra is missing or is not a List, mList stays empty, so the pager has no pages
        // and the counter is blank. The elements are cast to String without being checked.
        Object list = getIntent().getSerializableExtra("list");
        if (list instanceof List) {
            mList = (List<String>) list;
        }
    }

    @Override
    public void initData() {
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page key is the ImageView that instantiateItem returns, so an identity test
                // matches a view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(BigImageActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The placeholder shows while the photo loads, and the error image replaces it if
                // the load fails.
                Glide.with(BigImageActivity.this).load(mList.get(position))
                        .apply(new RequestOptions().placeholder(R.drawable.home_news_empty).error(R.drawable.home_news_error))
                        .into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages the pager lets go are taken out of the container, so it only holds the
                // views the pager keeps.
                container.removeView((View) object);
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        Object position = getIntent().getSerializableExtra("position");
        // A missing or non-Integer position opens the first photo. So does an index out of range:
        // position 7 with 5 photos gives 0.
        int start = position instanceof Integer ? (Integer) position : 0;
        if (start < 0 || start >= mList.size()) {
            start = 0;
        }
        // false jumps straight to the page without a scroll animation.
        mPager.setCurrentItem(start, false);
        showIndex(start);
    }

    private void showIndex(int position) {
        // The index is zero-based, so position 1 of 5 photos reads "2/5"; an empty list shows
        // nothing.
        mIndex.setText(mList.isEmpty() ? "" : (position + 1) + "/" + mList.size());
    }
}
