/* Stand-in for the OkGo HTTP library (not served by any registry reached here): the callback base
 * with empty start / finish steps and an error step that logs the failure. */
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> implements Callback<T> {

    @Override
    public void onStart(Request<T, ? extends Request> request) {
    }

    @Override
    public void onError(Response<T> response) {
        Log.w("OkGo", "request failed, HTTP " + response.code(), response.getException());
    }

    @Override
    public void onFinish() {
    }
}
