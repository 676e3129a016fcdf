/*
 * Shows the activity_invite_make_money layout through BaseActivity and adds no view setup or data
 * loading of its own.
 */
package com.obrifen.activity.home;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;

/**
 * 邀请好友赚钱
 */

public class InviteMakeMoneyActivity extends BaseActivity {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_invite_make_money;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
}
