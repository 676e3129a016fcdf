/*
 * Shows the service agreement or the privacy policy in a WebView with JavaScript enabled. initView
 * fills a header map (a fixed From value, the stored token as a Bearer Authorization, and the
 * agent id), which loadUrl sends with the page request. It also installs a WebViewClient that
 * switches the LoadingLayout to the content when a page finishes, or to an error view when the
 * main frame fails. Finally it picks the title and URL from the "type" extra.
 */
package com.obrifen.activity.mineactivity;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.utils.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import layout.LoadingLayout;

/**
 * 用户协议页面
 */

public class UserAgreementActivity extends BaseActivity {

    WebView webView;
    /**
     * Extra HTTP headers passed to both loadUrl calls; they must be filled before the load at the
     * end of initView.
     */
    Map<String, String> map = new HashMap<>();

    private LoadingLayout mLoadingLayout;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_agreement;
    }

    @Override
    public void initView() {
        map.put("From" , "duduappp");
        // The value is "Bearer " followed by whatever token PreferenceManager holds when the page
        // opens.
        map.put("Authorization" , "Bearer "+ PreferenceManager.instance().getToken());
        map.put("agentid" , PreferenceManager.instance().getAgent_id());

        appTitleBar = findViewById(R.id.app_title_bar);
        webView = findViewById(R.id.webview);
        mLoadingLayout = findViewById(R.id.loading);

        WebSettings webSettings =webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mLoadingLayout != null) {
                    mLoadingLayout.showContent();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame errors switch to the error view, so a failing image or script
                // leaves the page displayed. The null check covers a LoadingLayout missing from
                // the layout.
                if (mLoadingLayout != null && request.isForMainFrame()) {
                    mLoadingLayout.setErrorImage(R.drawable.error);
                    mLoadingLayout.setErrorText("你访问的链接不存在");
                    mLoadingLayout.showError();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default implementation cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
            }
        });

        // Callers must supply the "type" extra. "0" loads the service agreement and any other
        // value loads the privacy policy, matching the "0" and "1" that SettingsActivity sends.
        if(getIntent().getStringExtra("type").equals("0")){
            appTitleBar.getTitle().setText("服务协议");
            webView.loadUrl("https://h5.app-host.example/protocol_serve",map);
        }else {
            appTitleBar.getTitle().setText("隐私政策");
            webView.loadUrl("https://h5.app-host.example/protocol_privacy",map);
        }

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
