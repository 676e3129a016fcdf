/* Stand-in for the OkGo HTTP library (not served by any registry reached here): what every request
 * holds (URL, headers, parameters, tag) and how it is sent through OkHttp. When the system property
 * api.server holds a base URL (http://127.0.0.1:PORT), every request goes to that server instead,
 * keeping its path and query. */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, File> fileParams = new LinkedHashMap<>();

    /**
     * Unlike OkGo, whose Request constructor also copies in the common headers and params set on
     * OkGo.getInstance(), this stub's constructor copies nothing, so only headers and params given
     * to this request are used.
     */
    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R headers(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return self();
    }

    public R params(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return self();
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, float value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, double value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, boolean value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, File file) {
        if (key != null && file != null) {
            fileParams.put(key, file);
        }
        return self();
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    /** The method, URL and body of the OkHttp request for the given (already redirected) URL. */
    protected abstract okhttp3.Request.Builder newBuilder(HttpUrl target);

    /** The URL the request really goes to: the api.server setting replaces scheme, host and port. */
    public static HttpUrl target(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        String server = System.getProperty("api.server");
        if (parsed == null || server == null || server.trim().isEmpty()) {
            return parsed;
        }
        HttpUrl base = HttpUrl.parse(server.trim());
        if (base == null) {
            return parsed;
        }
        return parsed.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        onMain(main, new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
            }
        });
        HttpUrl target = target(url);
        if (target == null) {
            deliver(main, callback, Response.<T>error(null, 0, new IOException("unsupported URL: " + url)));
            return;
        }
        okhttp3.Request.Builder builder = newBuilder(target).tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    deliver(main, callback, Response.<T>error(null, 0, e));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> result;
                try {
                    int code = raw.code();
                    T body = callback.convertResponse(raw);
                    if (code >= 200 && code < 300) {
                        result = Response.success(body, code);
                    } else {
                        result = Response.error(body, code, new IOException("HTTP " + code + " " + raw.message()));
                    }
                } catch (Throwable t) {
                    result = Response.error(null, raw.code(), t);
                } finally {
                    raw.close();
                }
                if (!call.isCanceled()) {
                    deliver(main, callback, result);
                }
            }
        });
    }

    private static <T> void deliver(Handler main, final Callback<T> callback, final Response<T> result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccessful()) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
                callback.onFinish();
            }
        });
    }

    private static void onMain(Handler main, Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            main.post(task);
        }
    }
}
