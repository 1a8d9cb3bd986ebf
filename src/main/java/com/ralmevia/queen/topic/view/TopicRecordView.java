/*
 * Implements a tap-driven voice recorder widget. Touches on the voice icon drive a four-value
 * state (empty, recording, recorded, playing) through handleVoiceAction. Depending on the state,
 * that method starts recording, keeps or discards a stopped clip, plays the file back, or stops
 * playback. An inner CountDownTimer updates the arc progress and seconds label on each tick and
 * moves the view to the recorded state when it runs out. The send button uploads the recorded file
 * through an Rx chain and reports the resulting URL and duration, or a failure, to the upload
 * listener. reset and release tear down the Rx work, timer, animation and recorder, and release
 * also runs on detach.
 */
package com.ralmevia.queen.topic.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.audio.MediaManager;
import com.ralmevia.queen.audio.VoiceRecorder;
import com.quavatro.ingkee.base.utils.permission.InkePermission;
import com.ralmevia.queen.base.dialog.LoadingDialog;
import com.ralmevia.queen.base.widget.ArcProgress;
import com.ralmevia.queen.topic.entity.TopicContent;
import com.ralmevia.queen.util.PermissionUtils;
import com.quavatro.ingkee.network.upload.UploadManager;
import com.ralmevia.queen.util.upload.VoiceUploadRequest;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.quavatro.ingkee.network.http.result.UploadResult;
import com.quavatro.meelivevideo.RecordAudioManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TopicRecordView extends FrameLayout implements View.OnClickListener {
    /**
     * Chooses the idle icon in reset: TYPE_SING shows the sing drawable, and any other value shows
     * the image drawable.
     */
    public static final int TYPE_SING = 0;
    public static final int TYPE_IMAGE = 1;
    /**
     * States passed to OnStateChangeListener; hasRecording treats RECORDED and PLAYING as holding
     * a finished clip.
     */
    public static final int STATE_EMPTY = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_RECORDED = 2;

    public static final int STATE_PLAYING = 3;

    private int type = TYPE_SING;

    private VoiceRecorder audioRecorder;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private LoadingDialog loadingDialog;

    /**
     * A recording stopped before minRecordSeconds whole seconds is discarded, and from
     * maxRecordSeconds - 5 the recording label turns red.
     */
    private int minRecordSeconds = 5;
    private int maxRecordSeconds = 60;

    /**
     * Computed during field initialisation from the second values above, so the defaults give
     * 60000 and 5000.
     */
    private int maxRecordMillis = maxRecordSeconds * 1000;
    private int minRecordMillis = minRecordSeconds * 1000;

    private LinearLayout voiceLayout;
    private TextView timeDesText;
    private ArcProgress voiceProgress;
    private ImageView voiceIcon;
    private LinearLayout deleteBtn;
    private LinearLayout sendBtn;
    private View bgView;

    /**
     * Time of the last ACTION_DOWN, which VoiceTouchListener uses to tell a press held over 500 ms
     * from a tap.
     */
    private long pressStartTime = 0;

    private int from;

    /**
     * Changed only by reset, startRecord, startPlay and showRecordedState.
     */
    private int state = STATE_EMPTY;

    private AnimatorSet animatorSet;
    private RecordCountDownTimer countDownTimer;

    /**
     * Handed to each new VoiceRecorder when recording starts and fed by startVoicePowerPolling
     * during playback, so it must be set before recording begins for the recorder to receive it.
     */
    private RecordAudioManager.SpectrumListenr spectrumListener;

    private OnUploadListener uploadListener;
    private OnStateChangeListener stateChangeListener;
    private OnSendClickListener clickListener;

    public TopicRecordView(@NonNull Context context) {
        super(context);
        initView();
    }

    public TopicRecordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopicRecordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * Inflates the layout into this FrameLayout, binds the child views and listeners, then calls
     * reset so that every constructor starts in the empty state.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.topic_record_layout, this);

        voiceLayout = (LinearLayout) findViewById(R.id.voice_layout);
        timeDesText = (TextView) findViewById(R.id.time_des_tv);
        voiceProgress = (ArcProgress) findViewById(R.id.voice_progress);
        voiceIcon = (ImageView) findViewById(R.id.voice_icon);
        voiceIcon.setOnTouchListener(new VoiceTouchListener());
        deleteBtn = (LinearLayout) findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener(this);
        sendBtn = (LinearLayout) findViewById(R.id.send_btn);
        sendBtn.setOnClickListener(this);
        bgView = findViewById(R.id.bg_view);

        reset();
    }

    /**
     * Returns to the empty state. It restores the idle label and icon, zeroes the arc, hides
     * delete and send, stops the pulse and the timer, stops the recorder and schedules its file
     * for deletion, stops playback and unsubscribes all Rx work, including a pending upload. The
     * listener hears STATE_EMPTY before the views change. audioRecorder keeps its reference, so
     * hasRecording relies on state alone.
     */
    private void reset() {
        state = STATE_EMPTY;
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(state);
        }
        voiceLayout.setVisibility(View.VISIBLE);
        timeDesText.setTextColor(getResources().getColor(R.color.t_record_color));
        timeDesText.setText(AppUtils.getString(R.string.t_voice_des));
        // The max is in milliseconds so that timer progress maps onto the arc; for example, 30000
        // ms fills half of 60000.
        voiceProgress.setMax(maxRecordMillis);
        voiceProgress.setProgress(0);
        voiceProgress.setMidProgress(0);
        deleteBtn.setVisibility(View.GONE);
        sendBtn.setVisibility(View.GONE);
        if (type == TYPE_SING) {
            voiceIcon.setImageResource(R.drawable.topic_reply_sing);
        } else {
            voiceIcon.setImageResource(R.drawable.topic_reply_img);
        }

        stopScaleAnimation();

        state = STATE_EMPTY;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (audioRecorder != null) {
            audioRecorder.stopRecording();
            audioRecorder.deleteFileDelayed();
        }
        voiceIcon.setKeepScreenOn(false);
        MediaManager.stop();
        // clear unsubscribes everything but leaves the composite usable for later add calls.
        subscriptions.clear();
    }

    /**
     * Send notifies the click listener with 1 before uploading; delete discards the clip through
     * reset.
     */
    @Override
    public void onClick(View v) {
        if (getContext() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.send_btn:
                if (clickListener != null) {
                    clickListener.onSendClick(1);
                }
                submitVoice();
                break;
            case R.id.delete_btn:
                reset();
                break;
            default:
                break;
        }
    }


    /**
     * Pulses bgView between 1.68x and 1.75x scale in one-second cycles, repeating until
     * stopScaleAnimation cancels it; each call builds a new AnimatorSet, and only the latest one
     * is kept.
     */
    private void startScaleAnimation() {
        bgView.setVisibility(View.VISIBLE);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(bgView, View.SCALE_X, 1.68f, 1.75f, 1.68f);
        scaleX.setRepeatMode(ValueAnimator.RESTART);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(bgView, View.SCALE_Y, 1.68f, 1.75f, 1.68f);
        scaleY.setRepeatMode(ValueAnimator.RESTART);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
    }

    /**
     * Leaves the animator alone when none has been started or it has already stopped.
     */
    private void stopScaleAnimation() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        if (bgView != null && bgView.getVisibility() == View.VISIBLE) {
            bgView.setVisibility(View.GONE);
        }
    }


    /**
     * Advances the state machine for one touch action, always reporting onSendClick(0) first.
     * EMPTY starts recording. RECORDING either drops a clip shorter than the minimum or keeps it.
     * RECORDED starts playback. PLAYING stops playback and returns to RECORDED.
     */
    private void handleVoiceAction() {
        if (clickListener != null) {
            clickListener.onSendClick(0);
        }
        switch (state) {
            case STATE_EMPTY:
                startRecord();
                break;

            case STATE_RECORDING:
                // recordedSeconds holds whole seconds from the last tick. With the 5 s minimum, a
                // stop at 4.9 s reads 4 and the clip is dropped, while 5.0 s is kept. With no
                // timer at all, the clip is kept.
                if (countDownTimer != null && countDownTimer.getRecordedSeconds() < minRecordMillis / 1000) {
                    // reset writes the idle text, so the too-short message has to be set after it.
                    reset();
                    timeDesText.setTextColor(getResources().getColor(R.color.t_record_color));
                    timeDesText.setText("录音时间太短");
                    voiceIcon.setKeepScreenOn(false);

                } else {
                    showRecordedState();
                }
                break;

            case STATE_RECORDED:
                // Left empty until the playback timer's first tick writes the elapsed seconds.
                timeDesText.setText("");
                startPlay();
                break;
            case STATE_PLAYING:
                // Playback is stopped first; showRecordedState then cancels the playback timer and
                // the power polling.
                MediaManager.stop();
                showRecordedState();
                stopScaleAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * Plays back the recorded file. It switches to PLAYING, pulses the background, runs
     * RecordCountDownTimer in playback mode over the recording's duration to drive the arc and
     * label, and starts power polling for the spectrum listener. Does nothing when no recorder
     * exists.
     */
    private void startPlay() {
        if (audioRecorder != null) {
            state = STATE_PLAYING;
            if (stateChangeListener != null) {
                stateChangeListener.onStateChanged(state);
            }
            startScaleAnimation();
            voiceIcon.setImageResource(R.drawable.t_voice_pause);

            // The timer lasts as long as the recording, so its onFinish also returns the view to
            // RECORDED.
            countDownTimer = new RecordCountDownTimer(audioRecorder.getRecordDuration(), 1, false);
            countDownTimer.start();

            MediaManager.play(audioRecorder.getFilePath(), new MediaManager.MediaPlayCallback() {

                @Override
                public void onMediaPlayFailed() {

                }

                @Override
                public void onMediaFinish() {
                    // The state check stops a late finish callback from overriding a reset or a
                    // new recording started in the meantime.
                    if (state == STATE_PLAYING) {
                        showRecordedState();
                    }
                }
            });

            startVoicePowerPolling();
        }
    }

    /**
     * Settles on the recorded clip. It stops the animation, subscriptions and timer, stops the
     * recorder, shows delete and send, and fills the arc to the recording's duration. Falls back
     * to reset when no recorder exists. Reached from touches, timer finish, playback finish and
     * submitVoice.
     */
    private void showRecordedState() {
        if (audioRecorder == null) {
            reset();
            return;
        }
        stopScaleAnimation();
        // Also unsubscribes any earlier upload still in flight, as well as playback polling.
        subscriptions.clear();
        // 结束倒计时
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 停止录音
        audioRecorder.stopRecording();

        deleteBtn.setVisibility(View.VISIBLE);
        sendBtn.setVisibility(View.VISIBLE);
        voiceIcon.setImageResource(R.drawable.t_voice_play);
        timeDesText.setText("点击试听");

        timeDesText.setTextColor(getResources().getColor(R.color.t_record_color));

        // Both arc values are in milliseconds against the maxRecordMillis max set in reset.
        voiceProgress.setProgress(audioRecorder.getRecordDuration());
        voiceProgress.setMidProgress(audioRecorder.getRecordDuration());

        state = STATE_RECORDED;
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(state);
        }
    }


    /**
     * Starts a new recording behind a permission gate. Below Android M, tryStartRecordLegacy may
     * use up the first call on a microphone test, so the user taps again. On M and later, missing
     * audio permission is requested with request code 100 and nothing is recorded. Otherwise
     * playback is released, the old recorder stopped, and a fresh recorder and a recording-mode
     * timer over maxRecordMillis started.
     */
    private void startRecord() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (tryStartRecordLegacy())
                return;
        } else if (!InkePermission.hasPermissions(PermissionUtils.AUDIO_PERMISSION)) {
            String[] permissions = PermissionUtils.filterDeniedPermissions(getContext(), PermissionUtils.AUDIO_PERMISSION);
            if (permissions != null && permissions.length > 0) {
                InkePermission.requestPermissions(getContext(), AppUtils.getString(R.string.apply_for_permission), 100, permissions);
            }
            // Sets the same RECORD_AUDIO flag that tryStartRecordLegacy checks to false.
            PreferenceStore.ofBoolean("RECORD_AUDIO", true).set(false);
            return;
        }

        // 释放媒体播放器
        MediaManager.release();
        if (audioRecorder != null) {
            audioRecorder.stopRecording();
            audioRecorder = null;
        }
        // When the timer reaches maxRecordMillis, its onFinish ends the recording through
        // showRecordedState.
        countDownTimer = new RecordCountDownTimer(maxRecordMillis, 1, true);
        countDownTimer.start();

        audioRecorder = new VoiceRecorder(QueenUserManager.getInstance().getUid(), spectrumListener);
        audioRecorder.startRecording();

        voiceIcon.setImageResource(R.drawable.t_voice_pause);
        startScaleAnimation();

        state = STATE_RECORDING;
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(state);
        }
        // Keeps the screen awake while recording; reset and detach turn this off.
        voiceIcon.setKeepScreenOn(true);
    }

    /**
     * Returns true only while the RECORD_AUDIO flag (default true) is set. In that case it runs a
     * microphone test with a throwaway recorder, clears the flag and makes startRecord return.
     * After that it returns false and recording proceeds. The test recorder stays in audioRecorder
     * until the next startRecord replaces it.
     */
    private boolean tryStartRecordLegacy() {

        // 首次调用时先做一次录音测试
        if (PreferenceStore.ofBoolean("RECORD_AUDIO", true).get()) {
            audioRecorder = new VoiceRecorder(0, null);

            audioRecorder.testMicrophone();

            PreferenceStore.ofBoolean("RECORD_AUDIO", true).set(false);
            return true;
        }

        return false;

    }

    /**
     * Uploads the current clip and shows a LoadingDialog, which callers close with dismissLoading.
     * Needs a finished clip (RECORDED or PLAYING); showRecordedState stops any playback first.
     * getContext must be an AppCompatActivity for the cast to succeed.
     */
    public void submitVoice() {
        if (!hasRecording()) {
            ToastUtils.showToast("请先录入内容");
            return;
        }
        showRecordedState();

        loadingDialog = LoadingDialog.newInstance();
        AppCompatActivity appCompatActivity = (AppCompatActivity) getContext();
        loadingDialog.show(appCompatActivity.getSupportFragmentManager(), "LoadingDialog");

        // Routes the upload through an Observable on the main thread so that its subscription is
        // held in subscriptions and reset can cancel it.
        Subscription uploadSubscription = Observable.just(audioRecorder.getFilePath())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        uploadVoice(audioRecorder.getFilePath());
                    }
                })
                .subscribe(new DefaultSubscriber<String>("extractAudioTrack"));
        subscriptions.add(uploadSubscription);
    }

    /**
     * The duration is read before the asynchronous upload starts. A null result or an empty URL
     * reports onUploadFailed with a toast, and a stream error reports onUploadFailed without one.
     * A URL produces a TopicContent carrying the URL and the int-narrowed getRecordDuration value.
     */
    public void uploadVoice(String filePath) {
        final int duration = (int) audioRecorder.getRecordDuration();
        VoiceUploadRequest request = new VoiceUploadRequest(filePath);
        AppLogger.info("uploadVoice----begin", System.currentTimeMillis());
        Subscription uploadSub = UploadManager.getInstance()
                .upload(request)
                .filter(new Func1<UploadResult, Boolean>() {
                    @Override
                    public Boolean call(UploadResult response) {
                        AppLogger.info("uploadVoice----end", System.currentTimeMillis());
                        if (response == null) {
                            ToastUtils.showToast("网络开小差了，请稍后重试");
                            if (uploadListener != null) {
                                uploadListener.onUploadFailed();
                            }
                            // Returning false drops a null result, so the doOnNext below never
                            // sees it.
                            return false;
                        }
                        return true;
                    }
                })
                .doOnNext(new Action1<UploadResult>() {
                    @Override
                    public void call(UploadResult response) {
                        TopicContent content = new TopicContent();
                        String url = UploadManager.getInstance().getUrl(response);
                        if (TextUtils.isEmpty(url)) {
                            ToastUtils.showToast("语音发送失败");
                            if (uploadListener != null) {
                                uploadListener.onUploadFailed();
                            }
                        } else {
                            content.url = url;
                            content.duration = duration;
                            if (uploadListener != null) {
                                uploadListener.onUploadSuccess(content);
                            }
                        }
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (uploadListener != null) {
                            uploadListener.onUploadFailed();
                        }
                    }
                }).subscribe(new DefaultSubscriber<UploadResult>("replyTopic"));
        subscriptions.add(uploadSub);
    }


    /**
     * Every 100 ms, starting at once, samples MediaManager's voice power on an io thread, maps it
     * to a level and delivers it to the spectrum listener on the main thread. Ticks that cannot be
     * handled are dropped under backpressure. Runs until showRecordedState, reset or release
     * clears the subscriptions.
     */
    private void startVoicePowerPolling() {
        Subscription pollingSubscription = Observable
                .interval(0, 100, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        AppLogger.debug("getVoicePower", MediaManager.getVoicePower());

                        // Power is divided by 100, and only results above 1 give a nonzero level.
                        // For example, a reading of 1000 gives power 10, log10 gives 1, and the
                        // level is 30; readings of 100 or less give 0.
                        double power = MediaManager.getVoicePower() / 100.0;

                        if (power > 1) {
                            return (int) Math.log10(power) * 30;
                        }

                        return 0;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer value) {
                        if (spectrumListener != null) {
                            spectrumListener.AudioPower(value, 0);
                        }
                    }
                });

        subscriptions.add(pollingSubscription);
    }

    /**
     * Every press acts at once, and a press held over 500 ms acts again on release. This gives
     * hold-to-record (press starts, release stops) as well as tap-to-toggle. Returning true
     * consumes every event.
     */
    private class VoiceTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    AppLogger.log(false, "VocieTouchListener_ACTION_DOWN");
                    pressStartTime = System.currentTimeMillis();
                    handleVoiceAction();
                    break;

                case MotionEvent.ACTION_UP:
                    AppLogger.log(false, "VocieTouchListener_ACTION_UP");
                    // 按住超过500ms，抬起时再触发一次
                    if (System.currentTimeMillis() - pressStartTime > 500) {
                        handleVoiceAction();
                    }
                    break;

                // A cancelled gesture triggers no second action, so a recording started by this
                // press keeps running.
                case MotionEvent.ACTION_CANCEL:
                    AppLogger.log(false, "VocieTouchListener_ACTION_CANCEL");
                    break;

                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Serves both recording and playback. Each tick sets the arc to elapsed milliseconds and the
     * label to elapsed whole seconds, and finishing lands in showRecordedState. isRecording only
     * affects the label colour.
     */
    class RecordCountDownTimer extends CountDownTimer {
        private long totalMillis;
        private boolean isRecording = false;
        private int recordedSeconds;

        RecordCountDownTimer(long millisInFuture, long countDownInterval, boolean isRecording) {
            super(millisInFuture, countDownInterval);
            this.isRecording = isRecording;
            totalMillis = millisInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed time is total minus remaining; for example, a 60000 ms timer with 42300 ms
            // left gives 17700 ms, shown as 17" and stored as 17 seconds.
            int progressTime = (int) (Math.abs(totalMillis - millisUntilFinished));
            voiceProgress.setProgress(Math.max(0, progressTime));
            AppLogger.debug("progressTime-----", progressTime);
            recordedSeconds = Math.max(0, progressTime) / 1000;
            timeDesText.setText(new StringBuffer(recordedSeconds + "\""));
            if (isRecording) {
                // With the default 60 s maximum, the label turns red from 55 s on while recording.
                if (recordedSeconds >= (maxRecordSeconds - 5)) {
                    timeDesText.setTextColor(getResources().getColor(R.color.red));
                } else {
                    timeDesText.setTextColor(getResources().getColor(R.color.t_record_color));
                }
            } else {
                timeDesText.setTextColor(getResources().getColor(R.color.t_record_color));
            }
        }

        @Override
        public void onFinish() {
            if (isRecording) {
                showRecordedState();
            } else {
                showRecordedState();
            }
        }

        /**
         * Whole seconds as of the last tick, and 0 before the first tick.
         */
        public int getRecordedSeconds() {
            return recordedSeconds;
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissSafely();
        }
    }

    public boolean isIdle() {
        return state == STATE_EMPTY;
    }

    /**
     * submitVoice refuses to upload unless this is true.
     */
    public boolean hasRecording() {
        return state != STATE_EMPTY && state != STATE_RECORDING;
    }

    /**
     * Full teardown used on detach. It resets the view, releases the media player rather than just
     * stopping it, and drops the upload listener so that no later upload callback reaches it.
     */
    public void release() {
        reset();
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (audioRecorder != null) {
            audioRecorder.stopRecording();
            audioRecorder.deleteFileDelayed();
        }
        MediaManager.release();
        if (subscriptions != null) {
            subscriptions.clear();
        }
        uploadListener = null;
    }

    /**
     * Changing the type discards any current clip, because reset runs to swap the idle icon.
     */
    public void setType(int type) {
        this.type = type;
        reset();
    }

    public void setUploadLintener(OnUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }


    public void setSpectrumListenr(RecordAudioManager.SpectrumListenr spectrumListenr) {
        this.spectrumListener = spectrumListenr;
    }

    public void setStateChangeListener(OnStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public void setClickListener(OnSendClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * After detach, the upload listener is null until it is set again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (voiceIcon != null) {
            voiceIcon.setKeepScreenOn(false);
        }
        release();
    }

    /**
     * onFailed covers null responses, empty URLs and stream errors.
     */
    public interface OnUploadListener {
        void onUploadSuccess(TopicContent content);

        void onUploadFailed();
    }

    public interface OnStateChangeListener {
        void onStateChanged(int state);
    }

    /**
     * type is 0 for each voice-icon touch action and 1 for the send button.
     */
    public interface OnSendClickListener {
        void onSendClick(int type);
    }

}
