/*
 * Handles text HTTP responses shared by callers: any failure shows a short network-error toast,
 * and a success whose JSON "code" field is "-1000" starts a login POST through
 * HttpUtils.getConnection. The login request sends the username field and uses its own anonymous
 * handler, which parses the reply's "code". The context passed to the constructor is used for the
 * toast, the preferences lookup and the login call.
 */
package com.obrifen.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHandler extends TextHttpResponseHandler {
  private Context context;
  private SharedPreferences sp;

  public BaseHandler(Context _context) {
    context = _context;
  }

  public void login(Context context) {
    RequestParams mRequestParams = new RequestParams();
    String name = "name";
    if (name != null) {
      mRequestParams.add("username", name);
      // UER_LOGIN is a relative path; getConnection prepends BASE_URL to form the full address.
      HttpUtils.getConnection(context, mRequestParams, UrlContent.UER_LOGIN, "post", new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
          try {
            JSONObject obj = new JSONObject(s);
            String code = obj.getString("code");
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

      });
    }

  }

  @Override
  public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
    Toast.makeText(context, "网络异常，请您稍后再试！", Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onSuccess(int i, Header[] headers, String s) {
    try {
      JSONObject obj = new JSONObject(s);
      String code = obj.getString("code");
      // Only "-1000" triggers a login. Any other code, or a body that isn't JSON or has no "code",
      // is ignored because the catch below swallows the exception.
      if ("-1000".equals(code)) {
        sp = context.getSharedPreferences("userconig", Context.MODE_PRIVATE);
        login(context);
      }
    } catch (Exception e) {

    }
  }
}
