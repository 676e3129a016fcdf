/*
 * Narrows the view callbacks to OkGo responses and adds hooks for failure messages, status codes,
 * login and completion.
 */
package com.obrifen.presenter.base;

import com.lzy.okgo.model.Response;

public interface IViewRequest<T> extends IViewBase<Response<T>> {
    void onFailMsg(String msg);

    void onCode(int code);

    void onLogin();

    void onFinish();
}
