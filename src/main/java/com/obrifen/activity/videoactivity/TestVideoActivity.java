/*
 * Plays one fixed video through the Aliyun VOD player, rendering into a SurfaceView and
 * authenticating with STS credentials read from PreferenceManager. A loading HUD stays up until
 * the player reports it is prepared. At that point the progress bar range is set from the
 * duration, and a one-second timer starts updating progress and posting a message to the handler.
 * Tapping the surface pauses playback and shows an overlay icon; tapping the icon either resumes
 * or replays, depending on isrepaly. onPause pauses the player, and onDestroy releases it and
 * cancels the timer.
 */
package com.obrifen.activity.videoactivity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class TestVideoActivity extends BaseActivity {


    SurfaceView surfaceView;
    private AliyunVodPlayer mAliyunVodPlayer;
    /**
     * Overlay icon shown when playback is paused, completed or has failed; its click handler
     * decides between resuming and replaying.
     */
    ImageView is_puase;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_test_video;
    }

    @Override
    public void initView() {
        svProgressHUD.showWithProgress("正在加载...", SVProgressHUD.SVProgressHUDMaskType.ClearCancel);

        surfaceView = (SurfaceView) findViewById(R.id.player);
        is_puase=(ImageView) findViewById(R.id.is_puase);
        mAliyunVodPlayer = new AliyunVodPlayer(this);
        // The holder is attached here and again in surfaceCreated, so the player gets a display
        // whether or not the surface already exists.
        mAliyunVodPlayer.setDisplay(surfaceView.getHolder());
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mAliyunVodPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
                // Tells the player the surface size or format changed so it can adjust its
                // rendering.
                mAliyunVodPlayer.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
        // The access key id, secret and security token all come from PreferenceManager, so they
        // must be stored before this activity opens.
        AliyunVidSts vidSts = new AliyunVidSts();
        vidSts.setVid("b57a8648bfc241f493e0ee07928f4726");

        LogUtilsApp.d("asId: " + PreferenceManager.instance().getAccesskeyid());

        vidSts.setAcId(PreferenceManager.instance().getAccesskeyid());
        vidSts.setAkSceret( PreferenceManager.instance().getAccesskeysecret());
        vidSts.setSecurityToken(PreferenceManager.instance().getAccessToken());

        // Preparation runs asynchronously; onPrepared below is where the duration becomes known
        // and the progress timer begins.
        mAliyunVodPlayer.prepareAsync(vidSts);
        mAliyunVodPlayer.start();

        mAliyunVodPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                svProgressHUD.dismiss();
                // The range matches the player's duration, so the timer task can pass
                // getCurrentPosition straight to setProgress.
                progressBar.setMax((int)mAliyunVodPlayer.getDuration());
                mAliyunVodPlayer.start();
                // A TimerTask can be scheduled only once; scheduling the same task a second time
                // throws IllegalStateException.
                timer.schedule(task,1000,1000);       //延时1000ms并循环执行
            }
        });
        // Looping is off, so playback ends in the Completed state and the completion listener can
        // offer a replay.
        mAliyunVodPlayer.setCirclePlay(false);
    mAliyunVodPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                is_puase.setVisibility(View.VISIBLE);
                // Value 1 makes the next icon tap replay instead of resume.
                isrepaly=1;
            }
        });

        /**
         * 播放点击 暂停播放
         */
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a playing video is paused; tapping the surface while paused does nothing,
                // and resuming goes through the icon.
                if (mAliyunVodPlayer.isPlaying()) {
                    mAliyunVodPlayer.pause();
                    is_puase.setVisibility(View.VISIBLE);
                    ToastUtil.showShort("暂停");
                }
            }
        });

        /**
         * 暂停点击 开始播放
         * 或重播
         */
        is_puase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isrepaly 0 the tap resumes only from Paused; with 1 it replays only from
                // Completed. In any other state the tap changes nothing and the icon stays
                // visible.
                if (isrepaly == 0) {
                    if (mAliyunVodPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Paused) {
                        mAliyunVodPlayer.start();
                        is_puase.setVisibility(View.GONE);

                    }
                }else {
                    if (mAliyunVodPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Completed) {
                        mAliyunVodPlayer.replay();
                        is_puase.setVisibility(View.GONE);
                        isrepaly=0;
                    }
                }
            }
        });


        mAliyunVodPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int arg0, int arg1, String msg) {
                ToastUtil.showShort("播放出错啦");
                is_puase.setVisibility(View.VISIBLE);
                // After an error the flag returns to 0, so an icon tap acts only if the player is
                // in the Paused state.
                isrepaly=0;
            }
        });
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        // These calls run before preparation completes; onPrepared sets the maximum again once the
        // duration is known.
        progressBar.setMax((int)mAliyunVodPlayer.getDuration());
        progressBar.incrementProgressBy((int)mAliyunVodPlayer.getCurrentPosition());
    }

    @Override
    public void initData() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume does not restart playback.
        mAliyunVodPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 0 means an icon tap resumes a paused video, 1 means it replays a completed one.
     */
    int isrepaly=0;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAliyunVodPlayer.release();
        // Cancelling the task and timer stops the one-second callback from reading the released
        // player.
        task.cancel();
        timer.cancel();
    }

    ProgressBar progressBar;
    Timer timer=new Timer();
    /**
     * Runs on the Timer's background thread each second, copying the current position into the
     * progress bar and sending a what=1 message to the handler.
     */
    TimerTask task=new TimerTask(){
        @Override
        public void run() {
            progressBar.setProgress((int)mAliyunVodPlayer.getCurrentPosition());
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                LogUtilsApp.d("..在执行..");

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Creates fresh instances because a cancelled Timer or TimerTask cannot be reused; the new
     * task only posts the what=1 message, and nothing is scheduled here.
     */
    public void runTimer(){
         timer = new Timer();
         task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
    }
}
