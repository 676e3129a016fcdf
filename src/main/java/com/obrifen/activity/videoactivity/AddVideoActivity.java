/*
 * A plain start page with a transparent status bar: the back image closes it, and the add image
 * opens VideoSelectActivity in its place.
 */
package com.obrifen.activity.videoactivity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.activity.videoplay.VideoSelectActivity;
import com.obrifen.utils.StatusBarUtil;

public class AddVideoActivity extends BaseActivity {

    ImageView back_iv;

    ImageView iv_btn_add_video;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_add_video;
    }

    @Override
    public void initView() {
        // Makes the status bar transparent so the layout can draw under it.
        StatusBarUtil.setTransparent(this);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        iv_btn_add_video = (ImageView) findViewById(R.id.iv_btn_add_video);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish(); }
        });

        iv_btn_add_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddVideoActivity.this, VideoSelectActivity.class);
                startActivity(intent);
                // Finishing right after startActivity takes this page off the back stack, so going
                // back from the selector skips past it.
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }
}
