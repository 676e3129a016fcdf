/*
 * Shows a list of fans in a pull-to-refresh list. initView wires the title bar, the swipe layout,
 * the empty-state image and a list adapter, and initData starts the first load. Every load,
 * whether from initData, a pull or a tap on the empty-state image, goes through getHomefansList to
 * the presenter. Its success callback replaces the adapter's rows and toggles the empty image, and
 * its finish callback stops the spinner. Rows whose is_cert is 2 show a badge and open
 * MyHomePageActivity for that user.
 */
package com.obrifen.activity.mineactivity.homepage;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.activity.mineactivity.MyHomePageActivity;
import com.obrifen.adapter.MyCommonAdapter;
import com.obrifen.adapter.ViewHolder;
import com.obrifen.bean.CommentsBean;
import com.obrifen.bean.FansBean;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.presenter.MinePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class FansListActivity extends BaseActivity {

    SwipeRefreshLayout swipe_layout;

    ListView list_my_fans;

    ImageView iv_no_data;

    List<CommentsBean> mCommentsBeen = new ArrayList<>();

    /**
     * Built once in initView and shared with getHomefansList, which swaps its rows on every
     * successful load.
     */
    MyCommonAdapter<FansBean.DataBean> mMyCommonAdapter;//适配器

    @Override
    public int getLayoutResId() {
        return R.layout.activity_fans_list;
    }

    @Override
    public void initView() {
        // Set here because getHomefansList, which every load path calls, needs the presenter, so
        // initView has to run before initData.
        mMinePresenter = new MinePresenter(null);
        appTitleBar = (AppTitleBar) findViewById(R.id.app_title_bar);
        swipe_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        appTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        iv_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A programmatic load does not show the spinner the way a pull does, so it is
                // turned on by hand here, and onFinish turns it off again.
                swipe_layout.setRefreshing(true);
                getHomefansList();
            }
        });
        swipe_layout.setColorSchemeColors(Color.BLACK);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHomefansList();
            }
        });
        list_my_fans = (ListView) findViewById(R.id.list_my_fans);
        // The adapter starts with no rows; they arrive only through update in onSuccess.
        mMyCommonAdapter = new MyCommonAdapter<FansBean.DataBean>(FansListActivity.this, R.layout.item_fans_list, null) {
            @Override
            public void setViewData(final ViewHolder holder, final FansBean.DataBean item, final int position) {
                ImageView imageView = (ImageView) holder.getView(R.id.item_iv_user_avatar);
                // The avatar is cropped to a circle, and the login drawable stands in while it
                // loads and when loading fails.
                RequestOptions options = new RequestOptions()
                        .circleCrop()
                        .placeholder(R.drawable.login)
                        .error(R.drawable.login);
                Glide
                        .with(FansListActivity.this.mContext)
                        .load(item.getHeadimgurl())
                        .apply(options)
                        .into(imageView);
                holder.setText(item.getNickname(), R.id.item_tv_user_name)
                        .setText(item.getCert_name(), R.id.item_tv_introduce);
                ImageView item_iv_is_bind_wx = (ImageView) holder.getView(R.id.item_iv_is_bind_wx);
                // Only the value 2 shows the badge; any other value hides it with GONE, so it
                // takes no space in the row.
                if(item.getIs_cert() == 2){
                    item_iv_is_bind_wx.setVisibility(View.VISIBLE);
                }else{
                    item_iv_is_bind_wx.setVisibility(View.GONE);
                }
                // The click listener is attached only when is_cert is 2. Other rows drop the one
                // a recycled row may still hold.
                if(item.getIs_cert() == 2) {
                    holder.getView(R.id.item_rl_my_msg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(FansListActivity.this, MyHomePageActivity.class);
                            // getItem(position) reads the adapter at click time, so after a reload
                            // the click opens whichever user now sits at that position, not
                            // necessarily the one bound earlier.
                            LogUtilsApp.d("传到主页的id：" + getItem(position).getId());
                            intent.putExtra("target_id", getItem(position).getId());
                            startActivity(intent);
                        }
                    });
                } else {
                    holder.getView(R.id.item_rl_my_msg).setOnClickListener(null);
                }
            }

            @Override
            public void setListener(ViewHolder holder, View converView) {

            }
        };
        list_my_fans.setAdapter(mMyCommonAdapter);
    }



    @Override
    public void initData() {
        getHomefansList();
    }

    //获取粉丝列表
    private void getHomefansList() {
        // Only onSuccess, onFinish and onFailMsg act; onFail, onCache, onCode and onLogin are
        // empty, so cached responses never reach the list.
        mMinePresenter.getFansList(new IViewRequest<String>() {
            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }

            @Override
            public void onSuccess(Response<String> data) {
                // The whole response body is parsed into a FansBean, and its data list is handed
                // to the adapter as it is.
                FansBean fansBean = JsonUtils.parse(data.body(), FansBean.class);
                // When the list is empty, the adapter is emptied and the empty-state image is
                // shown, so no rows from an earlier load stay in it.
                if (fansBean.getData().size()==0){
                    mMyCommonAdapter.update(fansBean.getData());
                    iv_no_data.setVisibility(View.VISIBLE);
                }else{
                    mMyCommonAdapter.update(fansBean.getData());
                    iv_no_data.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                // Clears the spinner, whether it was started by a pull or by the tap on the
                // empty-state image.
                swipe_layout.setRefreshing(false);
            }

            @Override
            public void onFailMsg(String msg) {
                // A failure only shows a short toast; the rows and the empty image stay as the
                // last load left them.
                ToastUtil.showShort(msg);
            }

            @Override
            public void onCode(int code) {

            }

            @Override
            public void onLogin() {

            }

        },1,1000000);
    }

}
