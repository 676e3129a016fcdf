/* Stand-in for the OkGo HTTP library (not served by any registry reached here): the callback a
 * request reports to, always on the main thread: onStart, then onSuccess or onError, then onFinish. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    /** Turns the raw reply into the body handed to onSuccess / onError; runs off the main thread. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
