/*
 * Wraps the account endpoints of one remote service: sending and checking SMS codes, phone
 * registration, password login and reset, WeChat login and binding, logout, and fetching the
 * current user. Each public method fires one asynchronous OkGo request to a fixed URL and returns
 * at once; the result arrives later through the IActionRequest passed in. Every successful
 * response body is parsed into ErrorBean, and its errcode picks the callback: 0 goes to success,
 * some methods send 3 to cache or 401 to login, and any other code goes to failMsg with the server
 * message. Transport failures go to code with a string resource. The class holds no fields;
 * methods that need auth read the saved token from PreferenceManager when they are called.
 */
package com.obrifen.model;

import com.obrifen.R;
import com.obrifen.bean.ErrorBean;
import com.obrifen.model.base.IActionRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.PreferenceManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * Every request is tagged with the instance that created it, so cancelling by this object's tag in
 * OkGo stops all of its pending calls at once.
 */
public class LoginModel {

    /**
     * Asks the server to send an SMS code to phone; type is passed through unchanged, and its
     * accepted values are decided by the server. OkGo calls onSuccess or onError first and then
     * onFinish, so the caller sees success, login, failMsg or code before finish.
     */
    public void sendCode(final IActionRequest<String> iActionRequest, String phone, String type) {
        String url = "https://api.service.example/login/sendcode";
        // GET, so phone and type travel in the query string; no Authorization header is attached
        // here.
        OkGo.<String>get(url)
                .tag(this)
                .params("phone", phone)
                .params("type", type)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // OkGo delivers onSuccess on the main thread, so the IActionRequest
                        // callbacks can update views directly.
                        LogUtilsApp.d("发送短信验证码" + response.body());
                        // Reaching onSuccess only means an HTTP reply arrived; the business
                        // outcome is in the body. Only errcode and message are read here, and the
                        // whole Response is handed to success so the caller parses its own data
                        // from the same body.
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        } else if (errorBean.getErrcode() == 401) {
                            iActionRequest.login();
                        } else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Reached when OkGo reports a failure such as a lost connection; the
                        // caller gets only a fixed string resource id, not the response or the
                        // exception.
                        super.onError(response);
                        iActionRequest.code(R.string.error_msg);
                    }

                    @Override
                    public void onFinish() {
                        // Because OkGo runs onFinish after either outcome, finish() is the single
                        // place where the caller can end a loading state for this request.
                        super.onFinish();
                        iActionRequest.finish();
                    }
                });
    }

    /**
     * Logs in with a WeChat authorization code and sends the push token along. Here 401 has no
     * special branch and ends in failMsg, and there is no onFinish override, so the caller's
     * finish() is never invoked for this request.
     */
    public void weiXin(final IActionRequest<String> iActionRequest, String code, String jpush_token) {
        String url = "https://api.service.example/login/weixin";
        OkGo.<String>get(url)
                .tag(this)
                .params("code", code)
                .params("jpush_token", jpush_token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("微信登陆" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        } else if (errorBean.getErrcode() == 3) {
                            // errcode 3 is not sent to failMsg: the full response goes to cache(),
                            // so the caller can read the body rather than only a message.
                            iActionRequest.cache(response);
                        } else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        iActionRequest.code(R.string.error_msg);
                    }
                });
    }

    public void bind_weixin(final IActionRequest<String> iActionRequest, String code) {
        String url = "https://api.service.example/login/bind_weixin";
        // The stored token is sent as a Bearer header and is read when this method runs, so a
        // token saved after the call starts is not used. The errcode handling matches weiXin,
        // including 3 going to cache and no finish callback.
        OkGo.<String>get(url)
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("code", code)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("绑定微信" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        } else if (errorBean.getErrcode() == 3) {
                            iActionRequest.cache(response);
                        } else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        iActionRequest.code(R.string.error_msg);
                    }
                });
    }

    /**
     * Links a phone number to the WeChat account given by openid, using an SMS code and the saved
     * token. Unlike the other two WeChat methods, 3 has no branch here and 401 goes to login.
     */
    public void bind(final IActionRequest<String> iActionRequest, String code, String phone, String openid, String jpush_token) {
        String url = "https://api.service.example/login/bind";
        // All four values, including the code and the push token, go as GET query parameters.
        OkGo.<String>get(url)
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("code", code)
                .params("phone", phone)
                .params("openid", openid)
                .params("jpush_token", jpush_token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("微信绑定手机号" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        } else if (errorBean.getErrcode() == 401) {
                            iActionRequest.login();
                        } else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        iActionRequest.code(R.string.error_msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        iActionRequest.finish();
                    }
                });
    }

    /**
     * Resets the password for phone using an SMS code; password and repeat_password are both sent
     * exactly as given, so any match check happens on the server unless the caller does it first.
     */
    public void forget(final IActionRequest<String> iActionRequest, String code, String phone, String password, String repeat_password) {
        String url = "https://api.service.example/login/forget";
        // POST, so OkGo sends the parameters as a form body rather than in the URL.
        OkGo.<String>post(url)
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("phone", phone)
                .params("code", code)
                .params("password", password)
                .params("repeat_password", repeat_password)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("手机号忘记密码" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        } else if (errorBean.getErrcode() == 401) {
                            iActionRequest.login();
                        } else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        iActionRequest.code(R.string.error_msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        iActionRequest.finish();
                    }
                });
    }


    /**
     * Registers a new phone account in one request with the SMS code, the password twice and the
     * push token; no Authorization header is attached.
     */
    public void register(final IActionRequest<String> iActionRequest, String code, String phone, String password, String repeat_password, String jpush_token) {
        String url = "https://api.service.example/login/register";
        OkGo.<String>post(url)
                .tag(this)
                .params("phone", phone)
                .params("code", code)
                .params("password", password)
                .params("repeat_password", repeat_password)
                .params("jpush_token", jpush_token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("手机号注册" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        } else if (errorBean.getErrcode() == 401) {
                            iActionRequest.login();
                        } else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Unlike the other methods, this one logs the body of the failed response
                        // before reporting the generic error.
                        LogUtilsApp.d("错误信息" + response.body());
                        iActionRequest.code(R.string.error_msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        iActionRequest.finish();
                    }
                });
    }

    /**
     * Password login for phone; the push token is sent together with the credentials. Success
     * passes the raw response so the caller can read whatever the body returns.
     */
    public void login(final IActionRequest<String> iActionRequest, String phone, String password, String jpush_token) {
        String url = "https://api.service.example/login/login";
        // POST keeps the password out of the URL and sends it in the form body.
        OkGo.<String>post(url)
                .tag(this)
                .params("phone", phone)
                .params("password", password)
                .params("jpush_token", jpush_token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("手机号登录" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        } else if (errorBean.getErrcode() == 401) {
                            iActionRequest.login();
                        } else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        iActionRequest.code(R.string.error_msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        iActionRequest.finish();
                    }
                });


    }

    /**
     * Ends the server session for the saved token. There is no onFinish override, so finish() is
     * not called; callers must clear any loading state in their success, login, failMsg or code
     * handlers.
     */
    public void logout(final IActionRequest<String> iActionRequest) {
        String url = "https://api.service.example/login/logout";
        OkGo.<String>get(url)
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("用户退出" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        } else if (errorBean.getErrcode() == 401) {
                            iActionRequest.login();
                        } else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        iActionRequest.code(R.string.error_msg);
                    }
                });
    }

    /**
     * Fetches the logged-in user's profile with the saved token; like logout, it reports only
     * through success, login, failMsg and code.
     */
    public void getUser(final IActionRequest<String> iActionRequest) {
        String url = "https://api.service.example/login/getuser";
        OkGo.<String>get(url)
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("登录用户获取用户信息" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        } else if (errorBean.getErrcode() == 401) {
                            iActionRequest.login();
                        } else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        iActionRequest.code(R.string.error_msg);
                    }
                });
    }

    /**
     * Checks an SMS code for phone and type without logging in. The three values go as query
     * parameters with no Authorization header, and all four outcome callbacks plus finish are
     * used.
     */
    public void verify(final IActionRequest<String> iActionRequest, String code, String phone, String type) {
        String url = "https://api.service.example/login/verify";
        OkGo.<String>get(url)
                .tag(this)
                .params("phone", phone)
                .params("code", code)
                .params("type", type)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("验证验证码" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (errorBean.getErrcode() == 0) {
                            iActionRequest.success(response);
                        } else if (errorBean.getErrcode() == 401) {
                            iActionRequest.login();
                        } else {
                            iActionRequest.failMsg(errorBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        iActionRequest.code(R.string.error_msg);
                    }

                    // Runs after either outcome, matching sendCode, so a send-then-verify flow can
                    // stop its loading state the same way at both steps.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        iActionRequest.finish();
                    }
                });
    }
}
