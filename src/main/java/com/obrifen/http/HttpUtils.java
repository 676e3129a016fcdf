/*
 * Sends GET or POST requests through one shared AsyncHttpClient, prefixing each path with
 * UrlContent.BASE_URL. Before dispatching, each getConnection call installs a new persistent
 * cookie store built on the application context. It also sets the user agent: from the "useragent"
 * preference on API 17 and above, or from a new WebView's settings below that. Responses reach the
 * caller's TextHttpResponseHandler asynchronously. isWifiAvailable separately reports whether the
 * Wi-Fi network is connected.
 */
package com.obrifen.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.WebView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpUtils {

  private static PersistentCookieStore myCookieStore;
  /**
   * network
   */
  public static AsyncHttpClient client = new AsyncHttpClient();

  /**
   * @param requestType "get" or "post"
   */
  public static void getConnection(Context mContext, RequestParams mRequestParams, String url, String requestType, TextHttpResponseHandler mTextHttpResponseHandler) {
    // client is public and not final, so it is rebuilt here if it was set to null.
    if (client == null) {
      client = new AsyncHttpClient();
    }
    if (mRequestParams == null) {
      new RequestParams();
    }
    // The application context is used so the cookie store and preferences don't hold a reference
    // to the caller's Activity.
    Context context = mContext.getApplicationContext();
    myCookieStore = new PersistentCookieStore(context);
    client.setCookieStore(myCookieStore);
    String agent = "";
    // On API 17 and above the agent is whatever is stored under "useragent", or an empty string if
    // nothing was stored.
    if (Build.VERSION.SDK_INT >= 17) {
      SharedPreferences sp = context.getSharedPreferences("userconig", Context.MODE_PRIVATE);
      agent = sp.getString("useragent", "");
    } else {
      WebView webView = new WebView(context);
      agent = webView.getSettings().getUserAgentString();
    }
    client.setUserAgent(agent);
    // requestType is matched ignoring case. Any value other than get or post sends nothing, and
    // the handler is never called.
    if ("get".equalsIgnoreCase(requestType)) {
      SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
      // url must be relative, e.g. UER_LOGIN; an absolute constant from UrlContent would end up
      // with BASE_URL twice.
      client.get(UrlContent.BASE_URL + url, mRequestParams, mTextHttpResponseHandler);
    } else if ("post".equalsIgnoreCase(requestType)) {
      SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
      client.post(context, UrlContent.BASE_URL + url, mRequestParams, mTextHttpResponseHandler);
    }
  }

  public static boolean isWifiAvailable(Context ctx) {
    // Get connectivity manager and check for state
    ConnectivityManager conMan = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Only the CONNECTED state returns true; CONNECTING or SUSPENDED count as unavailable.
    NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
    return (NetworkInfo.State.CONNECTED == wifi);
  }


}
