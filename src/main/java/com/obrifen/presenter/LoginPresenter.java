/*
 * Account requests (sending and checking a code, password login, registration, password reset,
 * WeChat sign-in and binding, logout and fetching the user) are all passed to one LoginModel. Each
 * public method wraps the caller's IViewRequest<String> in an anonymous IActionRequest<String> and
 * gives it to the model along with the remaining arguments, unchanged and in the order received.
 * The model's callbacks are then forwarded one-to-one to the matching on... methods of the view
 * callback. The model's fail(Response) callback is left empty in every method, and which other
 * callbacks get forwarded differs from method to method.
 */
package com.obrifen.presenter;

import com.obrifen.model.LoginModel;
import com.obrifen.model.base.IActionRequest;
import com.obrifen.presenter.base.BasePresenter;
import com.obrifen.presenter.base.IViewBase;
import com.obrifen.presenter.base.IViewRequest;
import com.lzy.okgo.model.Response;

public class LoginPresenter extends BasePresenter {

    /**
     * Created once in the constructor and reused for every request, so all calls made through one
     * presenter share this model instance; the presenter keeps no other state of its own.
     */
    private LoginModel mLoginModel;

    /**
     * The view goes to BasePresenter. Results of each request are reported to the IViewRequest
     * passed to that call, not to this view.
     */
    public LoginPresenter(IViewBase iView) {
        super(iView);
        mLoginModel = new LoginModel();
    }

    /**
     * Passes phone, then type, to the model. Every callback except fail is forwarded, so the view
     * gets onCache, onFailMsg, onCode, onFinish, onLogin and onSuccess as the model raises them.
     */
    public void sendCode(final IViewRequest<String> iViewRequest, String phone,String type) {
        mLoginModel.sendCode(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            // Empty: a failed Response object is not handed on, so the view hears about a failure
            // only through whatever the model also reports via failMsg or code.
            @Override
            public void fail(Response<String> response) {

            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, phone,type);
    }

    /**
     * Forwards code and jpush_token. Unlike sendCode, finish() is not forwarded, so a view that
     * waits for onFinish gets no such call for this request and has to settle its state in the
     * other callbacks.
     */
    public void weiXin(final IViewRequest<String> iViewRequest, String code, String jpush_token) {
        mLoginModel.weiXin(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            // Left empty, so onFinish is never called for a WeChat sign-in.
            @Override
            public void finish() {

            }

            @Override
            public void fail(Response<String> response) {

            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, code, jpush_token);
    }

    /**
     * Takes only the code. Like weiXin, it forwards neither finish nor fail, so onFinish never
     * fires for this request either.
     */
    public void bind_weixin(final IViewRequest<String> iViewRequest, String code) {
        mLoginModel.bind_weixin(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {

            }

            @Override
            public void fail(Response<String> response) {

            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, code);
    }
    //微信绑定手机号登录
    public void bind(final IViewRequest<String> iViewRequest, String code,String mobile ,String openid,String jpush_token) {
        // Arguments reach the model in the order code, mobile, openid, jpush_token. Swapping two
        // of the String parameters would still compile, so keep the order in step with the model's
        // signature. Unlike weiXin and bind_weixin, finish() is forwarded here.
        mLoginModel.bind(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, code,mobile,openid,jpush_token);
    }

    /**
     * Sends code, phone, password and repeat_password to the model as they are. This method does
     * not compare password with repeat_password, and it does not check any of them for empty
     * values.
     */
    public void forget(final IViewRequest<String> iViewRequest, String code, String phone, String password,String repeat_password) {
        mLoginModel.forget(new IActionRequest<String>() {

            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, code, phone, password,repeat_password);
    }

    /**
     * Same argument handling as forget, plus jpush_token as the last value. All callbacks except
     * fail reach the view.
     */
    public void register(final IViewRequest<String> iViewRequest, String code, String phone, String password,String repeat_password,String jpush_token) {
        mLoginModel.register(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, code, phone, password,repeat_password,jpush_token);
    }

    /**
     * Sends phone, password and jpush_token to the model in that order.
     */
    public void login(final IViewRequest<String> iViewRequest, String phone, String password,String jpush_token) {
        mLoginModel.login(new IActionRequest<String>() {

            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }

            // This is the model's login callback, not the enclosing login method. Inside the
            // anonymous class the callback shadows it, and it only forwards to onLogin.
            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, phone, password,jpush_token);
    }

    /**
     * Takes nothing but the callback. finish() is not relayed.
     */
    public void logout(final IViewRequest<String> iViewRequest) {
        // Only cache, failMsg, code, login and success reach the view.
        mLoginModel.logout(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {

            }

            @Override
            public void fail(Response<String> response) {

            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        });
    }

    /**
     * Forwards the fewest callbacks of any method here: only cache, failMsg, code and success.
     */
    public void getUser(final IViewRequest<String> iViewRequest) {
        mLoginModel.getUser(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {

            }

            @Override
            public void fail(Response<String> response) {

            }

            // Empty here, and getUser is the only method in this class that drops login(), so
            // onLogin is never called for this request.
            @Override
            public void login() {

            }

            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        });
    }

    /**
     * Forwards code, phone and type in that order. Finish is relayed, so onFinish fires when the
     * model reports the end of the request.
     */
    public void verify(final IViewRequest<String> iViewRequest, String code,String phone,String type) {
        mLoginModel.verify(new IActionRequest<String>() {
            @Override
            public void cache(Response<String> response) {
                iViewRequest.onCache(response);
            }

            @Override
            public void failMsg(String ex) {
                iViewRequest.onFailMsg(ex);
            }

            @Override
            public void code(int code) {
                iViewRequest.onCode(code);
            }

            @Override
            public void finish() {
                iViewRequest.onFinish();
            }

            @Override
            public void fail(Response<String> response) {

            }

            @Override
            public void login() {
                iViewRequest.onLogin();
            }

            @Override
            public void success(Response<String> response) {
                iViewRequest.onSuccess(response);
            }
        }, code,phone,type);
    }
}
