/* Stand-in for the video cloud player SDK (not served by any registry reached here). A player is a
 * renderer, so this is a plain one: it draws nothing, but keeps a player's state and clock.
 * prepareAsync checks the source, asks the local backend (system property api.server,
 * GET /vod/play?videoId=..&accessKeyId=..&securityToken=.., answer {"errcode":0,"data":{"duration":ms,..}})
 * for the video's length, and reports an error when the server can't be asked or tells no length.
 * Listeners are called on the main thread. */
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AliyunVodPlayer implements IAliyunVodPlayer {
    /** The vid or one of the credentials is empty. */
    public static final int ERROR_INVALID_SOURCE = 4001;
    /** The server refused the vid or its credentials. */
    public static final int ERROR_SOURCE_REFUSED = 4002;
    /** The server can't be asked or tells no length. */
    public static final int ERROR_NO_LENGTH = 4003;

    private static OkHttpClient client;

    private final Handler main = new Handler(Looper.getMainLooper());

    private volatile PlayerState state = PlayerState.Idle;
    private volatile long duration;
    /** Position in ms when not playing; while playing, the position at startedAt. */
    private volatile long position;
    private volatile long startedAt;
    private boolean preparing;
    private boolean startWhenPrepared;
    private boolean firstFrameShown;
    private boolean circlePlay;
    /** Raised by each prepare and by release, so that answers to older prepares are dropped. */
    private int generation;
    private SurfaceHolder holder;
    private VideoScalingMode scalingMode = VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;

    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnFirstFrameStartListener onFirstFrame;
    private OnChangeQualityListener onChangeQuality;
    private OnStoppedListener onStopped;
    private OnCircleStartListener onCircleStart;

    private final Runnable endOfPlay = new Runnable() {
        @Override
        public void run() {
            reachEnd();
        }
    };

    public AliyunVodPlayer(Context context) {
        // nothing here needs the context: no decoder, no audio focus
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        this.holder = holder;
    }

    @Override
    public void surfaceChanged() {
        // nothing is drawn, so a new surface size changes nothing
    }

    @Override
    public void prepareAsync(final AliyunVidSts vidSts) {
        if (state == PlayerState.Released) {
            return;
        }
        main.removeCallbacks(endOfPlay);
        state = PlayerState.Idle;
        position = 0;
        duration = 0;
        firstFrameShown = false;
        startWhenPrepared = false;
        final int gen = ++generation;
        if (vidSts == null || TextUtils.isEmpty(vidSts.getVid()) || TextUtils.isEmpty(vidSts.getAcId())
                || TextUtils.isEmpty(vidSts.getAkSceret()) || TextUtils.isEmpty(vidSts.getSecurityToken())) {
            preparing = false;
            main.post(new Runnable() {
                @Override
                public void run() {
                    fail(gen, ERROR_INVALID_SOURCE, "vid or credentials are empty");
                }
            });
            return;
        }
        preparing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String[] refusal = new String[1];
                final long found = askServer(vidSts, refusal);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (refusal[0] != null) {
                            fail(gen, ERROR_SOURCE_REFUSED, refusal[0]);
                        } else if (found <= 0) {
                            fail(gen, ERROR_NO_LENGTH, "the server can't be asked or tells no length");
                        } else {
                            prepared(gen, found);
                        }
                    }
                });
            }
        }, "vod-prepare").start();
    }

    /** Length in ms kept by the server for this vid; 0 when it can't be asked; sets refusal[0] when it refuses. */
    private static long askServer(AliyunVidSts vidSts, String[] refusal) {
        String server = System.getProperty("api.server");
        if (TextUtils.isEmpty(server)) {
            return 0;
        }
        HttpUrl base = HttpUrl.parse(server.replaceAll("/+$", "") + "/vod/play");
        if (base == null) {
            return 0;
        }
        // Only the vid, the access key id and the token go to the server; the secret in
        // getAkSceret is never sent or used here, whereas the real SDK uses it with the token to
        // sign its requests to the video service.
        HttpUrl url = base.newBuilder()
                .addQueryParameter("videoId", vidSts.getVid())
                .addQueryParameter("accessKeyId", vidSts.getAcId())
                .addQueryParameter("securityToken", vidSts.getSecurityToken())
                .build();
        try {
            Response response = client().newCall(new Request.Builder().url(url).get().build()).execute();
            try {
                if (response.code() != 200 || response.body() == null) {
                    return 0;
                }
                JSONObject answer = new JSONObject(response.body().string());
                if (answer.optInt("errcode", -1) != 0) {
                    refusal[0] = answer.optString("message", "errcode " + answer.opt("errcode"));
                    return 0;
                }
                JSONObject data = answer.optJSONObject("data");
                return data == null ? 0 : data.optLong("duration", 0);
            } finally {
                response.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS).build();
        }
        return client;
    }

    private void prepared(int gen, long length) {
        if (gen != generation) {
            return;
        }
        preparing = false;
        duration = length;
        position = 0;
        state = PlayerState.Prepared;
        if (onPrepared != null) {
            onPrepared.onPrepared();
        }
        if (startWhenPrepared) {
            startWhenPrepared = false;
            start();
        }
    }

    private void fail(int gen, int code, String msg) {
        if (gen != generation) {
            return;
        }
        preparing = false;
        startWhenPrepared = false;
        main.removeCallbacks(endOfPlay);
        state = PlayerState.Error;
        if (onError != null) {
            onError.onError(code, 0, msg);
        }
    }

    @Override
    public void start() {
        switch (state) {
            case Idle:
                if (preparing) {
                    startWhenPrepared = true;
                }
                return;
            case Completed:
            case Stopped:
                position = 0;
                break;
            case Prepared:
            case Paused:
                break;
            default:
                return;
        }
        play();
        if (!firstFrameShown) {
            firstFrameShown = true;
            // The first frame is reported as soon as start runs, since nothing is decoded; the
            // real player reports it once the first decoded frame is drawn.
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (onFirstFrame != null && state == PlayerState.Started) {
                        onFirstFrame.onFirstFrameStart();
                    }
                }
            });
        }
    }

    private void play() {
        main.removeCallbacks(endOfPlay);
        startedAt = SystemClock.uptimeMillis();
        state = PlayerState.Started;
        // The play clock runs on uptimeMillis alone and never stalls, so there is no buffering;
        // the real player's position follows the decoded stream.
        main.postDelayed(endOfPlay, Math.max(0, duration - position));
    }

    private void reachEnd() {
        if (state != PlayerState.Started) {
            return;
        }
        if (circlePlay) {
            position = 0;
            play();
            if (onCircleStart != null) {
                onCircleStart.onCircleStart();
            }
            return;
        }
        position = duration;
        state = PlayerState.Completed;
        if (onCompletion != null) {
            onCompletion.onCompletion();
        }
    }

    @Override
    public void pause() {
        if (state == PlayerState.Started) {
            position = getCurrentPosition();
            main.removeCallbacks(endOfPlay);
            state = PlayerState.Paused;
        } else if (preparing) {
            startWhenPrepared = false;
        }
    }

    @Override
    public void stop() {
        if (preparing) {
            generation++;
            preparing = false;
            startWhenPrepared = false;
        } else if (state != PlayerState.Prepared && state != PlayerState.Started
                && state != PlayerState.Paused && state != PlayerState.Completed) {
            return;
        }
        main.removeCallbacks(endOfPlay);
        position = 0;
        state = PlayerState.Stopped;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (onStopped != null) {
                    onStopped.onStopped();
                }
            }
        });
    }

    @Override
    public void seekTo(int to) {
        if (state != PlayerState.Prepared && state != PlayerState.Started
                && state != PlayerState.Paused && state != PlayerState.Completed) {
            return;
        }
        position = Math.max(0, Math.min(duration, to));
        if (state == PlayerState.Started) {
            play();
        } else if (state == PlayerState.Completed) {
            state = PlayerState.Paused;
        }
    }

    @Override
    public void replay() {
        if (state != PlayerState.Prepared && state != PlayerState.Started && state != PlayerState.Paused
                && state != PlayerState.Stopped && state != PlayerState.Completed) {
            return;
        }
        position = 0;
        play();
    }

    @Override
    public void release() {
        generation++;
        preparing = false;
        startWhenPrepared = false;
        main.removeCallbacks(endOfPlay);
        position = 0;
        state = PlayerState.Released;
        holder = null;
        onPrepared = null;
        onCompletion = null;
        onError = null;
        onFirstFrame = null;
        onChangeQuality = null;
        onStopped = null;
        onCircleStart = null;
    }

    @Override
    public boolean isPlaying() {
        return state == PlayerState.Started;
    }

    @Override
    public PlayerState getPlayerState() {
        return state;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        if (state == PlayerState.Started) {
            return Math.min(duration, position + SystemClock.uptimeMillis() - startedAt);
        }
        return position;
    }

    @Override
    public void setCirclePlay(boolean circlePlay) {
        this.circlePlay = circlePlay;
    }

    @Override
    public void setVideoScalingMode(VideoScalingMode mode) {
        // The mode is kept but never read, so it changes nothing on screen, unlike the real
        // player, which scales or crops the picture by it.
        this.scalingMode = mode;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    @Override
    public void setOnFirstFrameStartListener(OnFirstFrameStartListener l) {
        onFirstFrame = l;
    }

    @Override
    public void setOnChangeQualityListener(OnChangeQualityListener l) {
        // there is one quality only, so it never changes
        onChangeQuality = l;
    }

    @Override
    public void setOnStoppedListener(OnStoppedListener l) {
        onStopped = l;
    }

    @Override
    public void setOnCircleStartListener(OnCircleStartListener l) {
        onCircleStart = l;
    }
}
