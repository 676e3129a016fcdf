/*
 * Shows one system announcement chosen by the id extra: the presenter fetches it, the response
 * fills a title, a formatted creation time and an HTML body rendered in the WebView, and the
 * loading layout is switched to content or to the error image.
 */
package com.obrifen.activity.home;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.bean.SystemMsgDetailBean;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.presenter.MinePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.TimesUtils;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.model.Response;

import layout.LoadingLayout;

public class SystemMsgDetailActivity extends BaseActivity {

    private AppTitleBar mAppTitleBar;
    private LoadingLayout mLoadingLayout;
    private TextView mTitle;
    private TextView mCrateTime;
    private WebView mWebView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_system_msg_detail;
    }

    @Override
    public void initView() {
        mMinePresenter = new MinePresenter(null);
        mAppTitleBar = findViewById(R.id.app_title_bar);
        mTitle = findViewById(R.id.news_title);
        mCrateTime = findViewById(R.id.created_at);
        mWebView = (WebView) findViewById(R.id.webView);
        mLoadingLayout = findViewById(R.id.loading);
        // JavaScript, overview mode and single-column layout are set here, before initData's
        // request brings in the HTML.
        WebSettings webSettings = mWebView.getSettings();
        //支持js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    @Override
    public void initData() {
        // The id extra must be a decimal integer string; a missing or non-numeric extra makes
        // parseInt throw before any request is sent.
        getAnnounce_Detail(Integer.parseInt(getIntent().getStringExtra("id")));
        mAppTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 获取公告详情
     */
    private void getAnnounce_Detail(int id) {
        mMinePresenter.getAnnounce_Detail(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {
                ToastUtil.showShort(msg);
                // After a failure message the loading layout still switches to content, so the
                // spinner does not stay up.
                mLoadingLayout.showContent();
            }

            @Override
            public void onCode(int code) {
                mLoadingLayout.setErrorImage(R.drawable.error).showError();
            }

            @Override
            public void onLogin() {
                // A login-required response only clears the stored token; the screen itself is
                // left as it is.
                PreferenceManager.instance().removeToken();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Response<String> data) {
                SystemMsgDetailBean bean = JsonUtils.parse(data.body(), SystemMsgDetailBean.class);
                // The creation time is formatted through TimesUtils before display, and the title
                // is shown as received.
                mCrateTime.setText(TimesUtils.YearDay(bean.getData().getCreated_at()));
                mTitle.setText(bean.getData().getTitle());
                // The HTML string is loaded directly as UTF-8 text/html with no base URL and no
                // history URL.
                mWebView.loadDataWithBaseURL(null, bean.getData().getContent(), "text/html", "utf-8", null);
                mLoadingLayout.showContent();
            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, id);
    }

}
