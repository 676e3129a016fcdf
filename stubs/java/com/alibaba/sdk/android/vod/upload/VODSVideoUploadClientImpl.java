/* Stand-in for the video cloud short-video upload SDK (not served by any registry reached here).
 * The video cloud can't be had, so the video and its cover go to the local backend replacement:
 * one multipart POST to (system property api.server) + /vod/upload with the fields accessKeyId,
 * accessKeySecret, securityToken, expriedTime, requestID, isTranscode, title, desc, cateId and
 * the files "video" and "image". The answer {"errcode":0,"data":{"videoId":..,"imageUrl":..}}
 * reports success; errcode 401 means the credentials expired (onSTSTokenExpried, then the upload
 * starts again on refreshSTSToken); any other errcode fails with its message. Network failures are
 * retried as often as the VodHttpClientConfig allows. Callbacks run on the main thread. */
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class VODSVideoUploadClientImpl implements VODSVideoUploadClient {
    private static final long RETRY_DELAY_MS = 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OkHttpClient client;
    private VodSessionCreateInfo info;
    private VODSVideoUploadCallback callback;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expriedTime;
    private volatile Call call;
    private volatile boolean cancelled;
    private boolean waitingForToken;
    private int retries;
    /** Bytes of both files sent in the current attempt, and their sum. */
    private long sent;
    private long total;
    private long lastPercent;

    private final Runnable send = new Runnable() {
        @Override
        public void run() {
            send();
        }
    };

    /**
     * The context is ignored in this stub, unlike the SDK's client, which keeps it for its upload
     * work.
     */
    public VODSVideoUploadClientImpl(Context context) {
    }

    @Override
    public void init() {
        cancelled = false;
    }

    @Override
    public void uploadWithVideoAndImg(VodSessionCreateInfo info, VODSVideoUploadCallback callback) {
        this.info = info;
        this.callback = callback;
        accessKeyId = info.getAccessKeyId();
        accessKeySecret = info.getAccessKeySecret();
        securityToken = info.getSecurityToken();
        expriedTime = info.getExpriedTime();
        cancelled = false;
        waitingForToken = false;
        retries = 0;
        VodHttpClientConfig config = info.getVodHttpClientConfig();
        int connect = config != null ? config.getConnectionTimeout() : 15000;
        int socket = config != null ? config.getSocketTimeout() : 15000;
        client = new OkHttpClient.Builder()
                .connectTimeout(connect, TimeUnit.MILLISECONDS)
                .readTimeout(socket, TimeUnit.MILLISECONDS)
                .writeTimeout(socket, TimeUnit.MILLISECONDS)
                .build();

        // The api.server check and its NoServer failure exist only in this stub, because the SDK's
        // client reads no such system property; like the other checks here, it reports through
        // onUploadFailed on the main thread only after this call has returned.
        if (TextUtils.isEmpty(System.getProperty("api.server"))) {
            failLater("NoServer", "the system property api.server is not set");
        } else if (!isFile(info.getVideoPath())) {
            failLater("FileNotExist", "video file not found: " + info.getVideoPath());
        } else if (!isFile(info.getImagePath())) {
            failLater("FileNotExist", "image file not found: " + info.getImagePath());
        } else if (TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(accessKeySecret)
                || TextUtils.isEmpty(securityToken)) {
            failLater("InvalidCredentials", "accessKeyId, accessKeySecret or securityToken is empty");
        } else {
            send();
        }
    }

    private static boolean isFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    private void send() {
        if (cancelled) {
            return;
        }
        File video = new File(info.getVideoPath());
        File image = new File(info.getImagePath());
        synchronized (this) {
            sent = 0;
            total = video.length() + image.length();
            lastPercent = -1;
        }
        SvideoInfo svideo = info.getSvideoInfo();
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("accessKeyId", text(accessKeyId))
                .addFormDataPart("accessKeySecret", text(accessKeySecret))
                .addFormDataPart("securityToken", text(securityToken))
                .addFormDataPart("expriedTime", text(expriedTime))
                .addFormDataPart("requestID", text(info.getRequestID()))
                .addFormDataPart("isTranscode", String.valueOf(info.isTranscode()))
                .addFormDataPart("title", svideo != null ? text(svideo.getTitle()) : "")
                .addFormDataPart("desc", svideo != null ? text(svideo.getDesc()) : "")
                .addFormDataPart("cateId", svideo != null ? String.valueOf(svideo.getCateId()) : "0")
                .addFormDataPart("video", video.getName(), new FileBody(video))
                .addFormDataPart("image", image.getName(), new FileBody(image))
                .build();
        String server = System.getProperty("api.server").replaceAll("/+$", "");
        Request request = new Request.Builder().url(server + "/vod/upload").post(body).build();
        final boolean retried = retries > 0;
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (cancelled) {
                    return;
                }
                VodHttpClientConfig config = info.getVodHttpClientConfig();
                int maxRetries = config != null ? config.getMaxRetryCount() : 2;
                final String message = String.valueOf(e.getMessage());
                if (retries < maxRetries) {
                    retries++;
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.onUploadRetry("NetworkError", message);
                        }
                    });
                    main.postDelayed(send, RETRY_DELAY_MS);
                } else {
                    failLater("NetworkError", message);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                String text;
                try {
                    text = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    onFailure(c, e);
                    return;
                } finally {
                    response.close();
                }
                if (cancelled) {
                    return;
                }
                if (retried) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.onUploadRetryResume();
                        }
                    });
                }
                answer(response.code(), text);
            }
        });
    }

    private void answer(int status, String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (Exception e) {
            failLater("HTTP" + status, "not an upload answer: " + text);
            return;
        }
        int errcode = json.optInt("errcode", -1);
        if (errcode == 0) {
            JSONObject data = json.optJSONObject("data");
            final String videoId = data != null ? data.optString("videoId", "") : "";
            final String imageUrl = data != null ? data.optString("imageUrl", "") : "";
            if (videoId.isEmpty()) {
                failLater("InvalidAnswer", "no videoId in the answer");
                return;
            }
            deliver(new Runnable() {
                @Override
                public void run() {
                    callback.onUploadSucceed(videoId, imageUrl);
                }
            });
        } else if (errcode == 401) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    waitingForToken = true;
                    callback.onSTSTokenExpried();
                }
            });
        } else {
            failLater(String.valueOf(errcode), json.optString("message", "upload refused"));
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
        waitingForToken = false;
        main.removeCallbacks(send);
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    @Override
    public void refreshSTSToken(String accessKeyId, String accessKeySecret, String securityToken, String expriedTime) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.expriedTime = expriedTime;
        if (waitingForToken && !cancelled) {
            waitingForToken = false;
            retries = 0;
            send();
        }
    }

    private void failLater(final String code, final String message) {
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onUploadFailed(code, message);
            }
        });
    }

    /** Runs a callback on the main thread, unless the upload was cancelled by then. */
    private void deliver(final Runnable r) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && callback != null) {
                    r.run();
                }
            }
        });
    }

    private void progress(long bytes) {
        final long done;
        final long all;
        synchronized (this) {
            sent += bytes;
            done = sent;
            all = total;
            long percent = all > 0 ? done * 100 / all : 100;
            if (percent == lastPercent) {
                return;
            }
            lastPercent = percent;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onUploadProgress(done, all);
            }
        });
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    /** A file part that counts its bytes as they are written. */
    private class FileBody extends RequestBody {
        private final File file;

        FileBody(File file) {
            this.file = file;
        }

        @Override
        public MediaType contentType() {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            return MediaType.parse(type != null ? type : "application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            Source source = Okio.source(file);
            try {
                okio.Buffer buffer = new okio.Buffer();
                long read;
                while ((read = source.read(buffer, 8192)) != -1) {
                    sink.write(buffer, read);
                    progress(read);
                }
            } finally {
                source.close();
            }
        }
    }
}
