/*
 * A static page whose content comes entirely from its layout; initView only wires the title bar's
 * back button to finish().
 */
package com.obrifen.activity.mineactivity;

import android.view.View;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.coustomview.AppTitleBar;

/**
 * 我的推手页面
 */

public class TuiHandActivity extends BaseActivity{
    @Override
    public int getLayoutResId() {
        return R.layout.activity_tui_hand;
    }

    @Override
    public void initView() {
        // appTitleBar is an inherited field and must be assigned here before getBack() is called
        // on it.
        appTitleBar = findViewById(R.id.app_title_bar);
        appTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }
}
