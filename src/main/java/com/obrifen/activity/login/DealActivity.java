/*
 * Shows the registration protocol page in a WebView. initView fills a header map with a From
 * value, a Bearer token and the agent id, and it must run before initData loads the page. initData
 * turns on JavaScript and single-column layout, then installs a client that records main-frame
 * errors. When a page finishes, the client switches the LoadingLayout to content or to an error
 * state, and then the base URL plus "/protocol_register" is loaded with the headers.
 */
package com.obrifen.activity.login;

import android.view.View;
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

public class DealActivity extends BaseActivity {
    WebView mWebView;
    LoadingLayout mLoading;
    /**
     * These headers are passed to loadUrl with the initial request.
     */
    Map<String, String> map = new HashMap<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_deal;
    }

    @Override
    public void initView() {
        map.put("From", "duduappp");
        // The token is joined by string concatenation, so a null token gives "Bearer null".
        map.put("Authorization", "Bearer " + PreferenceManager.instance().getToken());
        map.put("agentid", PreferenceManager.instance().getAgent_id());
        mWebView = (WebView) findViewById(R.id.webView);
        appTitleBar = (AppTitleBar) findViewById(R.id.app_title_bar);
        mLoading = (LoadingLayout) findViewById(R.id.loading);
        appTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setWebViewClient(new WebViewClient() {
            // The flag belongs to this client instance and is never reset, so after one main-frame
            // error every later onPageFinished in this WebView shows the error state.
            boolean loadFailed;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished URL containing "http" counts as loaded unless the main frame reported
                // an error. Anything else switches the loading layout to its error state.
                if (!loadFailed && url.contains("http")) {
                    mLoading.showContent();
                } else {
                    mLoading.setErrorImage(R.drawable.error);
                    mLoading.setErrorText("你访问的链接不存在");
                    mLoading.showError();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors from subresources such as images or scripts are ignored; only a failure
                // of the main document sets the flag.
                if (request.isForMainFrame()) {
                    loadFailed = true;
                }
            }
        });
        mWebView.loadUrl(PreferenceManager.instance().getUrl() + "/protocol_register", map);
    }
}
