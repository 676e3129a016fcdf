/*
 * Narrows those outcomes to OkGo responses and adds login, finish, message and numeric-code
 * signals.
 */
package com.obrifen.model.base;

import com.lzy.okgo.model.Response;

public interface IActionRequest<R> extends IActionBase<Response<R>> {
    void login();

    void finish();

    void failMsg(String msg);

    void code(int code);
}
