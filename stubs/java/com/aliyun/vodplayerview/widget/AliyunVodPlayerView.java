/* Stand-in for the rest of the video player view module (not served by any registry reached
 * here): a FrameLayout holding a SurfaceView, the player (the plain stand-in in
 * com.aliyun.vodplayer.media), a cover image and the first commit's tip overlays
 * com.aliyun.vodplayerview.b.h: a = error (with retry), b = loading, c = switched to a mobile
 * network (continue / stop), d = end of play (replay). Its resources are in stubs/res (alivc_*). */
package com.aliyun.vodplayerview.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.b.h.a;
import com.aliyun.vodplayerview.b.h.b;
import com.aliyun.vodplayerview.b.h.c;
import com.aliyun.vodplayerview.b.h.d;
import com.bumptech.glide.Glide;

public class AliyunVodPlayerView extends FrameLayout {

    /** Colours the tip overlays take. */
    public enum Theme {
        Blue, Green, Orange, Red
    }

    private final AliyunVodPlayer player;
    private final ImageView coverView;
    /**
     * The theme is fixed to Blue in this stub and handed to every tip overlay; the SDK's view lets
     * it be changed through setTheme.
     */
    private final Theme theme = Theme.Blue;
    private AliyunVidSts vidSts;
    /** This stand-in draws no title or control bar; the flags are kept as set. */
    private boolean titleBarCanShow = true;
    private boolean controlBarCanShow = true;
    private boolean playingBeforeStop;

    private a errorTip;
    private b loadingTip;
    private c netChangeTip;
    private d replayTip;
    /** The tip overlay shown, at most one at a time. */
    private View tip;

    private IAliyunVodPlayer.OnPreparedListener onPrepared;
    private IAliyunVodPlayer.OnCompletionListener onCompletion;
    private IAliyunVodPlayer.OnErrorListener onError;
    private IAliyunVodPlayer.OnFirstFrameStartListener onFirstFrame;
    private IAliyunVodPlayer.OnStoppedListener onStopped;
    private IAliyunVodPlayer.OnCircleStartListener onCircleStart;

    private int networkType = -1;
    private BroadcastReceiver networkReceiver;

    public AliyunVodPlayerView(Context context) {
        super(context);
        player = new AliyunVodPlayer(context);

        SurfaceView surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                player.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                player.setDisplay(null);
            }
        });

        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        coverView.setVisibility(GONE);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                hideTip();
                if (onPrepared != null) {
                    onPrepared.onPrepared();
                }
            }
        });
        player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int errorCode, int errorEvent, String errorMsg) {
                setKeepScreenOn(false);
                showError(errorCode, errorEvent, errorMsg);
                if (onError != null) {
                    onError.onError(errorCode, errorEvent, errorMsg);
                }
            }
        });
        player.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                setKeepScreenOn(false);
                showReplay();
                if (onCompletion != null) {
                    onCompletion.onCompletion();
                }
            }
        });
        player.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                coverView.setVisibility(GONE);
                if (onFirstFrame != null) {
                    onFirstFrame.onFirstFrameStart();
                }
            }
        });
        player.setOnStoppedListener(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {
                if (onStopped != null) {
                    onStopped.onStopped();
                }
            }
        });
        player.setOnCircleStartListener(new IAliyunVodPlayer.OnCircleStartListener() {
            @Override
            public void onCircleStart() {
                if (onCircleStart != null) {
                    onCircleStart.onCircleStart();
                }
            }
        });
    }

    /** Sets the video and prepares it; the loading tip shows until it is prepared. */
    public void setVidSts(AliyunVidSts vidSts) {
        this.vidSts = vidSts;
        showTip(loadingTip());
        player.prepareAsync(vidSts);
    }

    public void setCoverUri(String uri) {
        coverView.setVisibility(VISIBLE);
        Glide.with(this).load(uri).into(coverView);
    }

    public void start() {
        if (tip == replayTip || tip == netChangeTip) {
            hideTip();
        }
        player.start();
        setKeepScreenOn(true);
    }

    public void pause() {
        player.pause();
        setKeepScreenOn(false);
    }

    public void onResume() {
        if (playingBeforeStop) {
            playingBeforeStop = false;
            start();
        }
    }

    public void onStop() {
        playingBeforeStop = player.isPlaying();
        pause();
    }

    public void onDestroy() {
        player.release();
        hideTip();
        setKeepScreenOn(false);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public int getDuration() {
        return (int) player.getDuration();
    }

    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    public void setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode mode) {
        player.setVideoScalingMode(mode);
    }

    public void setTitleBarCanShow(boolean canShow) {
        titleBarCanShow = canShow;
    }

    public void setControlBarCanShow(boolean canShow) {
        controlBarCanShow = canShow;
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(IAliyunVodPlayer.OnErrorListener l) {
        onError = l;
    }

    public void setOnFirstFrameStartListener(IAliyunVodPlayer.OnFirstFrameStartListener l) {
        onFirstFrame = l;
    }

    public void setOnChangeQualityListener(IAliyunVodPlayer.OnChangeQualityListener l) {
        player.setOnChangeQualityListener(l);
    }

    public void setOnStoppedListener(IAliyunVodPlayer.OnStoppedListener l) {
        onStopped = l;
    }

    public void setOnCircleStartListener(IAliyunVodPlayer.OnCircleStartListener l) {
        onCircleStart = l;
    }

    // ---- tip overlays ----

    private void showTip(View view) {
        if (tip == view) {
            return;
        }
        hideTip();
        if (view instanceof com.aliyun.vodplayerview.a.a) {
            ((com.aliyun.vodplayerview.a.a) view).setTheme(theme);
        }
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tip = view;
    }

    private void hideTip() {
        if (tip != null) {
            removeView(tip);
            tip = null;
        }
    }

    private b loadingTip() {
        if (loadingTip == null) {
            loadingTip = new b(getContext());
        }
        return loadingTip;
    }

    private void showError(int errorCode, int errorEvent, String errorMsg) {
        if (errorTip == null) {
            errorTip = new a(getContext());
            errorTip.setOnRetryClickListener(new a.a_2() {
                @Override
                public void a() {
                    hideTip();
                    if (vidSts != null) {
                        setVidSts(vidSts);
                        start();
                    }
                }
            });
        }
        errorTip.a(errorCode, errorEvent, errorMsg);
        showTip(errorTip);
    }

    private void showReplay() {
        if (replayTip == null) {
            replayTip = new d(getContext());
            replayTip.setOnReplayClickListener(new d.a() {
                @Override
                public void a() {
                    hideTip();
                    player.replay();
                    setKeepScreenOn(true);
                }
            });
        }
        showTip(replayTip);
    }

    private void showNetChange() {
        if (netChangeTip == null) {
            netChangeTip = new c(getContext());
            netChangeTip.setOnNetChangeClickListener(new c.a() {
                @Override
                public void a() {
                    start();
                }

                @Override
                public void b() {
                    hideTip();
                    player.stop();
                    setKeepScreenOn(false);
                }
            });
        }
        showTip(netChangeTip);
    }

    // ---- network changes: a switch to a mobile network while playing pauses and asks ----

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        networkType = currentNetworkType();
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int type = currentNetworkType();
                boolean toMobile = type == ConnectivityManager.TYPE_MOBILE && networkType != type;
                networkType = type;
                if (toMobile && player.isPlaying()) {
                    pause();
                    showNetChange();
                }
            }
        };
        getContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (networkReceiver != null) {
            getContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        super.onDetachedFromWindow();
    }

    private int currentNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
