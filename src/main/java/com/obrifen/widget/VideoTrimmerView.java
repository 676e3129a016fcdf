/*
 * Lets the user choose a part of a local video and hands that part to TrimVideoUtil for cutting.
 * The chosen part is held in mStart and mEnd, in milliseconds. Two SeekBars whose progress is that
 * same millisecond value change it, clamped so the part never exceeds MAX_SHOOT_DURATION, and
 * showRange writes it back to both bars and the label. Playback keeps to the part: mPlayWatcher
 * polls every 100 ms and rewinds to mStart once mEnd is reached. initVideoByURI must run before
 * playing or saving. onDestroy stops playback, the watcher and the frame loader thread.
 */
package com.obrifen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.obrifen.R;
import com.obrifen.inter.IVideoTrimmerView;
import com.obrifen.inter.TrimVideoListener;
import com.obrifen.utils.ToastUtil;
import com.obrifen.utils.TrimVideoUtil;

import java.io.File;
import java.util.Locale;

/**
 * Plays a local video and lets the user choose the part to keep (at most 10 s, at least 3 s) with
 * a start and an end bar over a strip of frames. "完成" cuts that part out with ffmpeg and reports
 * the new file to the TrimVideoListener; "返回" reports onCancel.
 */
public class VideoTrimmerView extends FrameLayout implements IVideoTrimmerView {

    /**
     * Number of thumbnails in the strip, spread evenly over the video.
     */
    private static final int FRAME_COUNT = 8;

    /**
     * Main-thread handler: it runs the play watcher and receives thumbnails posted by the loader
     * thread.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private VideoView mVideoView;
    private ImageView mPlayView;
    private LinearLayout mFramesView;
    private TextView mRangeText;
    private SeekBar mStartBar;
    private SeekBar mEndBar;

    private TrimVideoListener mListener;
    private Uri mSourceUri;
    /**
     * Video length in ms as read from metadata; 0 if it could not be read.
     */
    private long mDuration;
    private long mStart;
    private long mEnd;
    /** True while the bars are moved by code, so their listeners don't react. */
    private boolean mAdjusting;
    private boolean isFromRestore;
    /**
     * Volatile because the frame loader thread reads it to stop early after onDestroy.
     */
    private volatile boolean mDestroyed;

    /** While playing, stops at the end of the chosen part and goes back to its start. */
    private final Runnable mPlayWatcher = new Runnable() {
        @Override
        public void run() {
            // When playback is no longer running, the watcher simply doesn't repost itself, so
            // polling ends by itself.
            if (mVideoView.isPlaying()) {
                if (mVideoView.getCurrentPosition() >= mEnd) {
                    mVideoView.pause();
                    mVideoView.seekTo((int) mStart);
                    showPlayIcon();
                } else {
                    mMain.postDelayed(this, 100);
                }
            }
        }
    };

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_video_trimmer, this, true);
        mVideoView = findViewById(R.id.video_loader);
        mPlayView = findViewById(R.id.icon_video_play);
        mFramesView = findViewById(R.id.video_frames);
        mRangeText = findViewById(R.id.tv_trim_range);
        mStartBar = findViewById(R.id.seek_trim_start);
        mEndBar = findViewById(R.id.seek_trim_end);

        findViewById(R.id.layout_surface_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideoOrPause();
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The flag is cleared at once, so only the first preparation after a restore seeks
                // back to the chosen start.
                if (isFromRestore) {
                    isFromRestore = false;
                    mVideoView.seekTo((int) mStart);
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After the video ends, it is rewound to the chosen start, ready for the next
                // play.
                mVideoView.seekTo((int) mStart);
                showPlayIcon();
            }
        });
        mStartBar.setOnSeekBarChangeListener(new BarListener() {
            @Override
            void moved(int progress) {
                mStart = progress;
                // Moving the start keeps the end within the limit. With a 10 s limit and the end
                // at 14000, dragging the start to 1000 pulls the end to 11000.
                if (mEnd - mStart > TrimVideoUtil.MAX_SHOOT_DURATION) {
                    mEnd = mStart + TrimVideoUtil.MAX_SHOOT_DURATION;
                } else if (mEnd < mStart) {
                    mEnd = mStart;
                }
                showRange();
                // Only the start bar seeks, so the preview shows the frame where the kept part
                // begins.
                mVideoView.seekTo((int) mStart);
            }
        });
        mEndBar.setOnSeekBarChangeListener(new BarListener() {
            @Override
            void moved(int progress) {
                mEnd = progress;
                // Mirrors the start bar: with the start at 5000, dragging the end to 20000 pulls
                // the start up to 10000.
                if (mEnd - mStart > TrimVideoUtil.MAX_SHOOT_DURATION) {
                    mStart = mEnd - TrimVideoUtil.MAX_SHOOT_DURATION;
                } else if (mStart > mEnd) {
                    mStart = mEnd;
                }
                showRange();
            }
        });
        findViewById(R.id.cancelBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        findViewById(R.id.finishBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });
    }

    public void setOnTrimVideoListener(TrimVideoListener listener) {
        mListener = listener;
    }

    /** Loads the video: its length, the first part (up to 10 s) chosen, and the frame strip. */
    public void initVideoByURI(Uri uri) {
        mSourceUri = uri;
        mVideoView.setVideoURI(uri);
        mDuration = readDuration(uri.getPath());
        mStart = 0;
        // Initially selects from 0 up to the limit, or the whole video if it is shorter.
        mEnd = Math.min(mDuration, TrimVideoUtil.MAX_SHOOT_DURATION);
        // setMax can clamp a bar's progress and fire its listener; the flag keeps that from
        // changing mStart or mEnd until showRange clears it.
        mAdjusting = true;
        mStartBar.setMax((int) mDuration);
        mEndBar.setMax((int) mDuration);
        showRange();
        loadFrames(uri.getPath());
    }

    public void playVideoOrPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            int position = mVideoView.getCurrentPosition();
            // Playback outside the chosen part rewinds to its start first, so it always plays
            // within the range.
            if (position < mStart || position >= mEnd) {
                mVideoView.seekTo((int) mStart);
            }
            mVideoView.start();
            // Removing any pending watcher first keeps exactly one polling loop running, however
            // often play is tapped.
            mMain.removeCallbacks(mPlayWatcher);
            mMain.postDelayed(mPlayWatcher, 100);
        }
        showPlayIcon();
    }

    public void onVideoPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            showPlayIcon();
        }
    }

    /** Set when the screen is left; the chosen start is sought again when the video is back. */
    public void setRestoreState(boolean fromRestore) {
        isFromRestore = fromRestore;
    }

    @Override
    public void onDestroy() {
        // Set first so the loader thread stops taking frames as soon as possible.
        mDestroyed = true;
        mMain.removeCallbacks(mPlayWatcher);
        mVideoView.stopPlayback();
    }

    private void onSave() {
        // Refuses parts shorter than MIN_SHOOT_DURATION and shows a toast instead of trimming.
        if (mEnd - mStart < TrimVideoUtil.MIN_SHOOT_DURATION) {
            ToastUtil.showShort("视频长不足3秒,无法上传");
            return;
        }
        onVideoPause();
        // Uses the external cache directory, or the internal cache when external storage returns
        // null.
        File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
        // The listener is passed on, so TrimVideoUtil reports the cut file, or its outcome,
        // directly to it.
        TrimVideoUtil.trim(getContext(), mSourceUri.getPath(), dir.getAbsolutePath(), mStart, mEnd, mListener);
    }

    private void showPlayIcon() {
        mPlayView.setVisibility(mVideoView.isPlaying() ? GONE : VISIBLE);
    }

    private void showRange() {
        // setProgress calls onProgressChanged; the flag keeps these code-made updates from running
        // the clamping logic again.
        mAdjusting = true;
        mStartBar.setProgress((int) mStart);
        mEndBar.setProgress((int) mEnd);
        mAdjusting = false;
        // With mStart 65000 and mEnd 72500, the label starts with 01:05 - 01:12 and shows 7.5
        // seconds selected.
        mRangeText.setText(String.format(Locale.US, "%s - %s  已选%.1f秒",
                time(mStart), time(mEnd), (mEnd - mStart) / 1000.0));
    }

    private static String time(long ms) {
        // Truncates to whole seconds and formats as minutes:seconds; 72500 gives 01:12.
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata value is a string in ms; a missing value counts as 0.
            return ms == null ? 0 : Long.parseLong(ms);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Release runs on every path; an error from it is ignored so it can't replace the
                // returned length.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Takes FRAME_COUNT frames spread over the video, off the main thread, into the strip. */
    private void loadFrames(final String path) {
        // Captures the current length so the thread works with the value at call time.
        final long duration = mDuration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    // Checks mDestroyed before each frame, so a destroyed view stops extracting
                    // part-way.
                    for (int i = 0; i < FRAME_COUNT && !mDestroyed; i++) {
                        // Times are in microseconds: a 16000 ms video gives frame 3 at 16000 *
                        // 1000 * 3 / 8 = 6000000 µs. The last frame is at 7/8 of the length.
                        long timeUs = duration * 1000 * i / FRAME_COUNT;
                        Bitmap full = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (full != null) {
                            // Scales to at most 160 px high with the width kept proportional: a
                            // 1920x1080 frame becomes 284x160. The width is at least 1 px.
                            int height = Math.min(full.getHeight(), 160);
                            final Bitmap frame = Bitmap.createScaledBitmap(full,
                                    Math.max(1, full.getWidth() * height / full.getHeight()), height, true);
                            // Views may only be touched on the main thread, so each thumbnail is
                            // added through the main handler.
                            mMain.post(new Runnable() {
                                @Override
                                public void run() {
                                    ImageView image = new ImageView(getContext());
                                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    image.setImageBitmap(frame);
                                    // Zero width with weight 1 splits the strip evenly among the
                                    // thumbnails that arrive.
                                    mFramesView.addView(image, new LinearLayout.LayoutParams(0,
                                            LinearLayout.LayoutParams.MATCH_PARENT, 1));
                                }
                            });
                        }
                    }
                } catch (RuntimeException ignored) {
                    // no frames: the strip stays empty
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        }).start();
    }

    /**
     * Forwards bar changes to moved only while mAdjusting is false, whether or not the user made
     * them.
     */
    private abstract class BarListener implements SeekBar.OnSeekBarChangeListener {
        abstract void moved(int progress);

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!mAdjusting) {
                moved(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
