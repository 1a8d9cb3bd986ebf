/*
 * Lets the user answer a recommended topic with typed text or a recorded voice clip, in a
 * frameless dialog with an anonymous/public switch. A TopicReplyPresenter built in the constructor
 * receives the requests and answers through the TopicCreateCallback methods: setLimitEntity
 * replaces the length limits, onContentReady sends a voice reply, and onReplySuccess records the
 * result and closes the dialog. Voice input is a state machine held in the state field. Touches on
 * the voice icon drive it through onVoiceAction, a VoiceTimer fills the progress arc, and
 * VoiceRecorder and MediaManager do the recording and playback; showVoiceInput resets it to idle.
 * On dismissal the owner's ReplyCallback learns whether a reply succeeded, along with the position
 * it set and the reply entity.
 */
package com.ralmevia.queen.topic.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.library.storage.KeyboardUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.audio.MediaManager;
import com.ralmevia.queen.audio.VoiceLineView;
import com.ralmevia.queen.audio.VoiceRecorder;
import com.quavatro.ingkee.base.utils.permission.InkePermission;
import com.ralmevia.queen.base.dialog.BaseDialogFragment;
import com.ralmevia.queen.base.widget.ArcProgress;
import com.ralmevia.queen.topic.TopicContract;
import com.ralmevia.queen.topic.entity.TopicContent;
import com.ralmevia.queen.topic.entity.TopicEntity;
import com.ralmevia.queen.topic.entity.TopicLimitEntity;
import com.ralmevia.queen.topic.entity.TopicRecEntity;
import com.ralmevia.queen.topic.entity.TopicReplyEntity;
import com.ralmevia.queen.topic.presenter.TopicReplyPresenter;
import com.ralmevia.queen.topic.view.AnonymousSwitchView;
import com.ralmevia.queen.util.PermissionUtils;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class TopicReplyDialog extends BaseDialogFragment implements View.OnClickListener, TopicContract.TopicCreateCallback {
    private ImageView closeIcon;
    private TextView contentTextView;
    private TextView anonymityText;

    /**
     * 属性
     */
    private TopicRecEntity topicRecEntity;

    private AnonymousSwitchView anonymousSwitchView;
    private EditText replyEdit;
    private RelativeLayout textInputLayout;
    private TextView leftCountView;
    private LinearLayout voiceLayout;
    private TextView timeDesView;
    private ArcProgress voiceProgress;
    private ImageView voiceIcon;
    private LinearLayout deleteButton;
    private VoiceLineView voiceLineView;
    private RelativeLayout anonymousHintLayout;
    private ImageView anonymousHintClose;
    /**
     * Index supplied by the owner through setPosition and only handed back in onReplyDismissed.
     */
    private int position;
    private ReplyCallback replyCallback;

    /**
     * 回复限制参数
     */
    private int replyVoiceMin = 10;
    private int replyVoiceMax = 60;
    /**
     * Millisecond forms of the second limits, e.g. 60 s gives 60000. They are derived only once
     * here, so any change to the second values must recompute them, as setLimitEntity does.
     */
    private int voiceMaxMillis = replyVoiceMax * 1000;
    private int voiceMinMillis = replyVoiceMin * 1000;
    private TextView allCountView;
    /**
     * Defaults that apply until setLimitEntity replaces them; the live text counter and sendReply
     * both compare against them.
     */
    private int replyTextMin = 15;
    private int replyTextMax = 120;

    /**
     * 语音按钮
     */
    private ImageView voiceInputButton;
    private ImageView textInputButton;

    /**
     * 语音按钮按下时间
     */
    private long touchDownTime = 0;

    /**
     * 语音状态：1 录音中；2 录音完毕；
     */
    private int state = STATE_IDLE;
    /**
     * STATE_IDLE means nothing is recorded yet, and STATE_PLAYING means the recorded clip is being
     * played back; onVoiceAction picks its step from these four values.
     */
    private static final int STATE_IDLE = 0, STATE_RECORDING = 1, STATE_RECORDED = 2, STATE_PLAYING = 3;

    /**
     * 语音路径
     */
    private String voicePath = "";

    private Button sendButton;

    /**
     * 发表presenter回调
     */
    private TopicContract.TopicCreateView presenter;

    /**
     * The entity is stored straight into the field, not into an arguments Bundle, so each method
     * that reads it checks it for null first.
     */
    public static TopicReplyDialog newInstance(TopicRecEntity topicRecEntity) {
        TopicReplyDialog topicReplyDialog = new TopicReplyDialog();
        topicReplyDialog.topicRecEntity = topicRecEntity;
        return topicReplyDialog;
    }

    /**
     * The presenter is built once per instance with this dialog as its callback, so it exists
     * before any lifecycle method runs.
     */
    public TopicReplyDialog() {
        presenter = new TopicReplyPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.topic_reply_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, which keeps the input
        // area above the keyboard.
        window.setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Views must be bound before bindTopicData, which chooses the input mode and changes these
        // views.
        initViews(view);
        bindTopicData();
        requestLimit();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The callback sees replied and replyEntity as onReplySuccess left them; if no reply
        // succeeded, replied is false and replyEntity is null.
        if (replyCallback != null) {
            replyCallback.onReplyDismissed(replied, position, replyEntity);
        }

        if (presenter != null) {
            presenter.onReplyStart();
        }
    }

    /**
     * Binds each view and attaches all click, touch, text and anonymity listeners; the other
     * methods assume this has already run.
     */
    private void initViews(View view) {
        closeIcon = (ImageView) view.findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(this);
        contentTextView = (TextView) view.findViewById(R.id.content_tv);
        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        replyEdit = (EditText) view.findViewById(R.id.reply_edit);
        textInputLayout = (RelativeLayout) view.findViewById(R.id.text_input_layout);
        leftCountView = (TextView) view.findViewById(R.id.left_count_tv);
        allCountView = (TextView) view.findViewById(R.id.all_count_tv);
        voiceLayout = (LinearLayout) view.findViewById(R.id.voice_layout);
        timeDesView = (TextView) view.findViewById(R.id.time_des_tv);
        timeDesView = (TextView) view.findViewById(R.id.time_des_tv);
        voiceProgress = (ArcProgress) view.findViewById(R.id.voice_progress);
        voiceIcon = (ImageView) view.findViewById(R.id.voice_icon);
        voiceIcon.setOnTouchListener(new VoiceTouchListener());
        deleteButton = (LinearLayout) view.findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);
        voiceInputButton = (ImageView) view.findViewById(R.id.voice_input);
        voiceInputButton.setOnClickListener(this);
        textInputButton = (ImageView) view.findViewById(R.id.text_input);
        textInputButton.setOnClickListener(this);
        anonymousSwitchView = (AnonymousSwitchView) view.findViewById(R.id.anonymous_switch);
        anonymousSwitchView.setOnClickListener(this);
        // The listener reads anonymityText and anonymousHintLayout, which are looked up further
        // down, so it relies on no change event arriving before those assignments.
        anonymousSwitchView.setAnonymousChangeListener(new AnonymousSwitchView.OnAnonymousChangeListener() {
            @Override
            public void onAnonymousChanged(boolean anonymous) {
                anonymityText.setText(anonymous ? "匿名回复" : "公开回复");
                // The hint appears on each switch to anonymous until the hint's close button
                // stores true under this key.
                PreferenceStore.PrefValue prefValue = PreferenceStore.ofBoolean("TOPIC_REPLY_FIRST_ANONUMOUS", false);
                if (anonymous && !prefValue.get()) {
                    anonymousHintLayout.setVisibility(View.VISIBLE);
                } else {
                    anonymousHintLayout.setVisibility(View.GONE);
                }
            }
        });
        anonymityText = (TextView) view.findViewById(R.id.anonymity_tv);
        sendButton = (Button) view.findViewById(R.id.send_btn);
        sendButton.setOnClickListener(this);
        anonymousHintLayout = (RelativeLayout) view.findViewById(R.id.anonymous_hint_layout);
        anonymousHintClose = (ImageView) view.findViewById(R.id.anonymous_hint_close);
        anonymousHintClose.setOnClickListener(this);

        replyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the raw length, including spaces that sendReply later trims.
                // It takes the primary color outside the allowed range: with limits 15 and 120, a
                // length of 10 or 130 is highlighted and 50 is grey.
                leftCountView.setText(String.valueOf(s.length()));
                if (s.length() > replyTextMax || s.length() < replyTextMin) {
                    leftCountView.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    leftCountView.setTextColor(getResources().getColor(R.color.light_grey));
                }
            }
        });

        voiceLineView = (VoiceLineView) view.findViewById(R.id.voice_line);
        voiceLineView.updateVolume(50, true);
    }

    private void bindTopicData() {
        if (topicRecEntity == null
                || topicRecEntity.topic_info == null
                || topicRecEntity.user_info == null) {
            // If the topic or user info is missing, no text is shown and no input mode is chosen,
            // so the layout keeps its own visibility.
            return;
        }

        TopicEntity topicEntity = topicRecEntity.topic_info;

        contentTextView.setText(topicEntity.content);
        anonymityText.setText("公开回复");

        // The stored mode stays 0 until onReplySuccess writes 1. The dialog therefore opens on
        // voice input until the first successful reply, and on text input after that.
        if (PreferenceStore.ofInt("TOPIC_VOICE", 0).get() == 0) {
            // 语音回复
            showVoiceInput();
        } else {
            // 文本回复
            showTextInput();
        }
    }

    private void showTextInput() {
        voiceLayout.setVisibility(View.GONE);
        textInputLayout.setVisibility(View.VISIBLE);
        textInputButton.setSelected(true);
        voiceInputButton.setSelected(false);
        // Clearing the text also resets the counter through the text watcher, to 0 and
        // highlighted.
        replyEdit.setText("");
        //键盘弹起
        Subscription subscription = AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                KeyboardUtils.showSoftInput(getContext(), replyEdit);
            }
        }, 300, TimeUnit.MILLISECONDS);
        // The keyboard is requested on the main thread 300 ms after this method returns; the
        // pending Subscription is handed to the presenter and not kept here.
        presenter.bindSubscription(subscription);

    }

    /**
     * Full reset of the voice side: the state returns to idle and the arc is emptied and sized to
     * the current maximum. Any timer is cancelled, any recorder is stopped with its file set for
     * deletion, and playback is stopped. Delete, a too-short recording, a mode switch and a null
     * recorder in finishVoiceRecord all come back through here.
     */
    private void showVoiceInput() {
        state = STATE_IDLE;

        textInputLayout.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.VISIBLE);
        voiceInputButton.setSelected(true);
        textInputButton.setSelected(false);
        deleteButton.setVisibility(View.GONE);
        timeDesView.setTextColor(getResources().getColor(R.color.t_voice_des));
        timeDesView.setText(AppUtils.getString(R.string.t_voice_des));
        // The arc's maximum is read from voiceMaxMillis on each reset, so limits from
        // setLimitEntity take effect at the next reset.
        voiceProgress.setMax(voiceMaxMillis);
        voiceProgress.setProgress(0);
        voiceProgress.setMidProgress(0);
        deleteButton.setVisibility(View.GONE);
        voiceIcon.setImageResource(R.drawable.t_voice_record);

        state = STATE_IDLE;
        voicePath = "";
        presenter.onReplyStart();

        if (voiceTimer != null) {
            voiceTimer.cancel();
        }

        if (voiceRecorder != null) {
            voiceRecorder.stopRecording();
            // The recorder object stays in the field; startRecording stops it and drops it before
            // it creates a new one.
            voiceRecorder.deleteFileDelayed();
        }
        MediaManager.stop();

        //隐藏键盘
        KeyboardUtils.hideSoftInput(replyEdit, getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        //隐藏键盘
        KeyboardUtils.hideSoftInput(replyEdit, getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same cleanup as showVoiceInput, except that MediaManager is released and not only
        // stopped.
        if (voiceTimer != null) {
            voiceTimer.cancel();
        }

        if (voiceRecorder != null) {
            voiceRecorder.stopRecording();
            voiceRecorder.deleteFileDelayed();
        }
        MediaManager.release();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the fragment has no context, because several branches need it
        // for the keyboard or for resources.
        if (getContext() == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.close_icon:
                KeyboardUtils.hideSoftInput(replyEdit, getContext());
                dismissDialog();
                break;

            case R.id.anonymous_switch:
                if (anonymousSwitchView != null) {
                    anonymousSwitchView.toggleAnonymous();
                }
                break;

            case R.id.voice_input:
                // Tapping the mode that is already selected does nothing, so a recorded clip is
                // not reset by it.
                if (!voiceInputButton.isSelected()) {
                    voiceInputButton.setSelected(true);
                    textInputButton.setSelected(false);
                    showVoiceInput();
                }
                break;

            case R.id.text_input:
                if (!textInputButton.isSelected()) {
                    voiceInputButton.setSelected(false);
                    textInputButton.setSelected(true);
                    // showVoiceInput runs first to stop any recording, timer or playback and to
                    // discard the clip; then the text layout replaces the voice layout.
                    showVoiceInput();
                    showTextInput();
                }
                break;

            case R.id.delete_btn:
                // Deleting discards the clip through the full voice reset.
                showVoiceInput();
                break;

            case R.id.send_btn:
                sendReply();
                break;
            case R.id.anonymous_hint_close:
                anonymousHintLayout.setVisibility(View.GONE);
                // Storing true keeps the anonymous hint from appearing again in later dialogs.
                PreferenceStore.ofBoolean("TOPIC_REPLY_FIRST_ANONUMOUS", false).set(true);
                break;
        }
    }

    /**
     * Advances the voice state machine one step per call. Idle starts recording, recording stops
     * it, recorded starts playback, and playing stops playback and returns to recorded.
     */
    private void onVoiceAction() {
        switch (state) {
            case STATE_IDLE:
                startRecording();
                break;

            case STATE_RECORDING:
                // Whole elapsed seconds are compared with the minimum in seconds. With a 10 s
                // minimum (10000 / 1000), a stop at 7 s discards the clip and shows the warning,
                // while 10 s or more keeps it.
                if (voiceTimer != null && voiceTimer.getElapsedSeconds() < voiceMinMillis / 1000) {
                    // The reset rewrites the description text, so the warning has to be set after
                    // it.
                    showVoiceInput();
                    timeDesView.setTextColor(getResources().getColor(R.color.t_voice_limit));
                    timeDesView.setText(String.format("回复时间至少%s秒", replyVoiceMin));
                } else {
                    finishVoiceRecord();
                }
                break;

            case STATE_RECORDED:
                // The description is blanked here; the playback timer's ticks then fill in the
                // elapsed seconds.
                timeDesView.setText("");
                playVoice();
                break;
            case STATE_PLAYING:
                MediaManager.stop();
                finishVoiceRecord();
                break;
            default:
                break;
        }
    }

    private void playVoice() {
        if (voiceRecorder != null) {
            state = STATE_PLAYING;
            voiceIcon.setImageResource(R.drawable.t_voice_pause);

            // A non-recording timer over the clip length drives the arc and the seconds label
            // during playback, so the near-limit warning color is not used.
            voiceTimer = new VoiceTimer(voiceRecorder.getRecordDuration(), 1, false);
            voiceTimer.start();

            MediaManager.play(voiceRecorder.getFilePath(), new MediaManager.MediaPlayCallback() {
                @Override
                public void onMediaPlayFailed() {
                }

                @Override
                public void onMediaFinish() {
                    // When playback ends on its own, the dialog returns to the recorded state with
                    // the play icon.
                    finishVoiceRecord();
                }
            });
        }
    }

    /**
     * A CountDownTimer with a 1 ms tick that turns time left into elapsed time for the arc and the
     * seconds label; isRecording decides whether the near-limit warning color applies.
     */
    class VoiceTimer extends CountDownTimer {
        private long totalMs;
        private boolean isRecording = false;

        VoiceTimer(long millisInFuture, long countDownInterval, boolean isRecording) {
            super(millisInFuture, countDownInterval);
            this.isRecording = isRecording;

            totalMs = millisInFuture;
        }

        private int elapsedSeconds;

        @Override
        public void onTick(long millisUntilFinished) {
            //已录制时间
            int arc = (int) Math.abs(totalMs - millisUntilFinished);
            // Elapsed milliseconds are the total minus the time left. A total of 60000 with 47500
            // left gives 12500 on the arc, shown as 12" after integer division by 1000.
            voiceProgress.setProgress(Math.max(0, arc));

            elapsedSeconds = Math.max(0, arc) / 1000;
            timeDesView.setText(new StringBuffer(elapsedSeconds + "\""));

            if (isRecording) {
                // The label takes the primary color in the last five seconds of the allowed
                // length, e.g. from 55 s when the maximum is 60.
                if (elapsedSeconds >= replyVoiceMax - 5) {
                    timeDesView.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    timeDesView.setTextColor(getResources().getColor(R.color.t_voice_des));
                }
            } else {
                timeDesView.setTextColor(getResources().getColor(R.color.t_voice_des));
            }
        }

        @Override
        public void onFinish() {
            // Reaching the end finalises the clip in both cases: the maximum length ends a
            // recording, and the clip length ends a playback.
            if (isRecording) {
                finishVoiceRecord();
            } else {
                finishVoiceRecord();
            }
        }

        /**
         * Whole seconds as of the latest tick; this stays 0 until the first tick arrives.
         */
        public int getElapsedSeconds() {
            return elapsedSeconds;
        }
    }

    /**
     * Only the most recent timer is referenced; each new phase replaces it.
     */
    private VoiceTimer voiceTimer;

    /**
     * Holds the current clip, or the microphone-test recorder from showPermissionHintIfFirst;
     * sendReply reads its path and duration.
     */
    private VoiceRecorder voiceRecorder;

    private void finishVoiceRecord() {
        // With no recorder there is no clip to keep, so the dialog falls back to idle.
        if (voiceRecorder == null) {
            showVoiceInput();
            return;
        }

        if (voiceTimer != null) {
            voiceTimer.cancel();
        }
        voiceRecorder.stopRecording();

        deleteButton.setVisibility(View.VISIBLE);
        voiceIcon.setImageResource(R.drawable.t_voice_play);

        timeDesView.setText("点击试听");
        timeDesView.setTextColor(getResources().getColor(R.color.t_voice_des));
        // Both arc layers are set to the clip duration, so the arc shows how much of the maximum
        // the clip used.
        voiceProgress.setProgress(voiceRecorder.getRecordDuration());
        voiceProgress.setMidProgress(voiceRecorder.getRecordDuration());

        state = STATE_RECORDED;
    }

    private void startRecording() {
        // On Android 6.0 and later the runtime microphone permission is checked. If it is missing,
        // the denied permissions are requested with code 100 and this press records nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean havePermission = InkePermission.hasPermissions(PermissionUtils.AUDIO_PERMISSION);

            if (!havePermission) {
                String[] deniedPermission = PermissionUtils.filterDeniedPermissions(getContext(), PermissionUtils.AUDIO_PERMISSION);
                if (deniedPermission != null && deniedPermission.length > 0) {
                    // 没有麦克风权限
                    InkePermission.requestPermissions(getContext(), AppUtils.getString(R.string.apply_for_permission), 100, deniedPermission);
                }
                PreferenceStore.ofBoolean("RECORD_AUDIO", true).set(false);
                return;
            }
        } else {
            // Below Android 6.0 the first press only tests the microphone and returns, so
            // recording starts on the second press.
            if (showPermissionHintIfFirst()) {
                return;
            }
        }

        // Any playback and any earlier recorder, including the microphone-test one, are stopped
        // before a new recording starts.
        MediaManager.release();
        if (voiceRecorder != null) {
            voiceRecorder.stopRecording();
            voiceRecorder = null;
        }

        // The recorder needs the topic user's uid; without it nothing starts and the state stays
        // idle.
        if (topicRecEntity == null || topicRecEntity.user_info == null) {
            return;
        }

        // The timer runs for the full maximum, and its onFinish ends the recording when that limit
        // is reached.
        voiceTimer = new VoiceTimer(voiceMaxMillis, 1, true);
        voiceTimer.start();

        voiceRecorder = new VoiceRecorder(topicRecEntity.user_info.uid, null);
        voiceRecorder.startRecording();
        voiceIcon.setImageResource(R.drawable.t_voice_stop);

        state = STATE_RECORDING;
    }

    /**
     * Returns true only while the RECORD_AUDIO flag still holds its default true, after running a
     * microphone test with uid 0 and clearing the flag; every later call returns false.
     */
    private boolean showPermissionHintIfFirst() {
        PreferenceStore.PrefValue prefValue = PreferenceStore.ofBoolean("RECORD_AUDIO", true);
        if (prefValue.get()) {
            // 首次录音的时候，用来判断是否有权限
            voiceRecorder = new VoiceRecorder(0, null);
            voiceRecorder.testMicrophone();

            PreferenceStore.ofBoolean("RECORD_AUDIO", true).set(false);
            return true;
        }
        return false;
    }

    private void sendReply() {
        boolean anonymous = anonymousSwitchView.getAnonymous();
        // The selected mode button decides which kind of reply is sent, not the layout that is
        // visible.
        if (textInputButton.isSelected()) {
            // Limits apply to the trimmed text. With a minimum of 15, a 16-character entry with
            // two trailing spaces counts as 14 and is refused.
            String content = replyEdit.getText().toString().trim();
            //检查文本
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast("不能发送空消息");
                return;
            }

            if (content.length() < replyTextMin) {
                ToastUtils.showToast(String.format("回复最少%s字", replyTextMin));
                return;
            }

            if (content.length() > replyTextMax) {
                ToastUtils.showToast(String.format("回复最多%s字", replyTextMax));
                return;
            }

            TopicContent topicContent = new TopicContent();
            topicContent.text = content;

            if (topicRecEntity == null || topicRecEntity.user_info == null || topicRecEntity.topic_info == null) {
                return;
            }

            // Text is sent straight to the presenter with anonymity as 1 or 0 and a final argument
            // of 0; voice replies pass 1 in onContentReady.
            presenter.requestReply(topicRecEntity.topic_info.topic_id, topicRecEntity.user_info.uid, topicContent, anonymous ? 1 : 0, 0);

        } else {
            // A clip exists only in the recorded or playing state; a recording stopped too early
            // returns to idle, so it is refused here as well.
            if (state == STATE_IDLE || state == STATE_RECORDING) {
                // 没有录制语音
                ToastUtils.showToast("不能发送空消息");
                return;
            }
            // Only the clip path and its duration, truncated to whole units, are handed over here;
            // the reply request itself is made in onContentReady.
            presenter.showMessage(voiceRecorder.getFilePath(), (int) voiceRecorder.getRecordDuration());
        }
    }

    /**
     * 回复是否成功
     */
    private boolean replied = false;

    /**
     * 回复实体
     */
    private TopicReplyEntity replyEntity;

    @Override
    public void onReplySuccess(TopicReplyEntity replyEntity) {
        this.replyEntity = replyEntity;
        replied = true;
        // Writing 1 makes later dialogs open on text input, since bindTopicData reads this key.
        PreferenceStore.ofInt("TOPIC_VOICE", 0).set(1);

        if (getActivity() != null) {
            KeyboardUtils.hideSoftInput(replyEdit, getActivity());
        }

        // Dismissal runs onDismiss, which passes replied and this entity to the owner.
        dismissDialog();
    }

    @Override
    public void onReplyStart() {
        // Clearing the flag means a later dismissal reports no reply unless onReplySuccess runs
        // again.
        replied = false;
    }

    @Override
    public void onReplyEnd() {

    }

    @Override
    public void onContentReady(TopicContent topicContent) {
        boolean anonymous = anonymousSwitchView.getAnonymous();

        if (topicRecEntity == null || topicRecEntity.user_info == null || topicRecEntity.topic_info == null) {
            return;
        }

        // Same request as the text path but with a final argument of 1. Anonymity is read at this
        // point, so a toggle made after pressing send still counts.
        presenter.requestReply(topicRecEntity.topic_info.topic_id, topicRecEntity.user_info.uid, topicContent, anonymous ? 1 : 0, 1);
    }

    private void requestLimit() {
        presenter.dismissLoading();
    }

    @Override
    public void setLimitEntity(TopicLimitEntity topicLimitEntity) {
        this.replyTextMax = topicLimitEntity.reply_text_max;
        this.replyTextMin = topicLimitEntity.reply_text_min;
        replyVoiceMin = topicLimitEntity.reply_voice_min;
        replyVoiceMax = topicLimitEntity.reply_voice_max;
        // The millisecond limits are recomputed because they are only derived from the second
        // values, e.g. a 30 s maximum becomes 30000. The arc's maximum follows at the next
        // showVoiceInput.
        voiceMinMillis = replyVoiceMin * 1000;
        voiceMaxMillis = replyVoiceMax * 1000;

        // The total is shown as a dash followed by the maximum, e.g. -120.
        allCountView.setText("-" + replyTextMax);

        // Without topic info the new limits still apply, but the default anonymity is left
        // unchanged.
        if (topicRecEntity == null || topicRecEntity.topic_info == null) {
            return;
        }

        // Default anonymity follows the user's gender: male users take male_reply and any other
        // value takes female_reply, with 1 meaning anonymous.
        int gender = QueenUserManager.ins().getGender();
        if (gender == UserInfoEntity.MALE) {
            anonymousSwitchView.setAnonymous(topicLimitEntity.male_reply == 1);
        } else {
            anonymousSwitchView.setAnonymous(topicLimitEntity.female_reply == 1);
        }
    }

    /**
     * 语音触摸监听
     */
    private class VoiceTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Press-down always advances the voice state, and release advances it again only after
            // a hold of more than 500 ms. A quick tap therefore moves one step, while
            // press-and-hold records only while held: down at 0 ms starts recording and up at 3000
            // ms stops it.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    AppLogger.info(false, "VocieTouchListener_ACTION_DOWN");
                    touchDownTime = System.currentTimeMillis();
                    onVoiceAction();

                    break;
                case MotionEvent.ACTION_UP:
                    AppLogger.info(false, "VocieTouchListener_ACTION_UP");
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - touchDownTime > 500) {
                        onVoiceAction();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    AppLogger.info(false, "VocieTouchListener_ACTION_CANCEL");
                    break;
                default:
                    break;
            }
            // Consuming every event keeps the icon receiving the rest of each gesture, including
            // the release.
            return true;
        }
    }

    public void setReplyCallback(ReplyCallback replyCallback) {
        // Stored and called once from onDismiss; null means nobody is told.
        this.replyCallback = replyCallback;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public interface ReplyCallback {
        /**
         * replied is true only if onReplySuccess has run since the last onReplyStart; otherwise
         * replyEntity is null.
         */
        void onReplyDismissed(boolean replied, int position, TopicReplyEntity replyEntity);
    }
}
