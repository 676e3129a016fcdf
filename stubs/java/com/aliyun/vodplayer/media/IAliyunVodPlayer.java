/* Stand-in for the video cloud player SDK (not served by any registry reached here): the player's
 * interface, its states, scaling modes and the listeners the project sets. */
package com.aliyun.vodplayer.media;

import android.view.SurfaceHolder;

public interface IAliyunVodPlayer {

    enum PlayerState {
        Idle, Prepared, Started, Paused, Stopped, Completed, Error, Released
    }

    enum VideoScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT, VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnErrorListener {
        void onError(int errorCode, int errorEvent, String errorMsg);
    }

    interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }

    interface OnChangeQualityListener {
        void onChangeQualitySuccess(String finalQuality);

        void onChangeQualityFail(int code, String msg);
    }

    interface OnStoppedListener {
        void onStopped();
    }

    interface OnCircleStartListener {
        void onCircleStart();
    }

    void setDisplay(SurfaceHolder holder);

    void surfaceChanged();

    /**
     * This stub takes only an STS source in prepareAsync; the SDK's player also has prepareAsync
     * overloads for other kinds of source, such as a local source or a play-auth source.
     */
    void prepareAsync(AliyunVidSts vidSts);

    void start();

    void pause();

    void stop();

    void seekTo(int position);

    void replay();

    void release();

    boolean isPlaying();

    PlayerState getPlayerState();

    long getDuration();

    long getCurrentPosition();

    void setCirclePlay(boolean circlePlay);

    void setVideoScalingMode(VideoScalingMode mode);

    void setOnPreparedListener(OnPreparedListener l);

    void setOnCompletionListener(OnCompletionListener l);

    void setOnErrorListener(OnErrorListener l);

    void setOnFirstFrameStartListener(OnFirstFrameStartListener l);

    void setOnChangeQualityListener(OnChangeQualityListener l);

    void setOnStoppedListener(OnStoppedListener l);

    void setOnCircleStartListener(OnCircleStartListener l);
}
