/*
 * Shows a full-screen match dialog where the user can send one opening chat message to the matched
 * person. The arguments supply matchType and the other user's info. onViewCreated binds the views,
 * spaces the two portraits by screen width, and loads images and text. It then runs a four-stage
 * entrance animation that reveals the input card and opens the keyboard. Send posts the trimmed
 * text through ChatNetManager, and only a successful response starts the two-stage exit animation,
 * whose last stage dismisses the dialog. The entrance and exit animator sets are kept in fields so
 * onDestroyView can cancel them, and request subscriptions are collected so onDestroy can clear
 * them.
 */
package com.ralmevia.queen.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.JsonObject;
import com.ralmevia.chatdata.entity.IChatMessage;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.util.ImageLoadUtil;
import com.ralmevia.common.util.PreProcessImageURL;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.library.storage.KeyboardUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.dialog.BaseDialogFragment;
import com.ralmevia.queen.chat.ChatNetManager;
import com.ralmevia.queen.chat.entity.ChatSendMsgResultEntity;
import com.ralmevia.queen.chat.entity.QueenChatMessage;
import com.ralmevia.queen.util.DensityUtils;
import com.ralmevia.fresco.FrescoLoader;
import com.quavatro.ingkee.base.utils.ResourceUtil;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class MatchFemaleDialog extends BaseDialogFragment implements View.OnClickListener {
    private SimpleDraweeView myPortrait;
    private SimpleDraweeView otherPortrait;

    private ImageView topImage;
    private SimpleDraweeView backgroundImage;
    private TextView matchSuccessContent;
    private LinearLayout inputLayout;
    private CardView inputCard;
    private TextView sendButton;
    private ImageView closeButton;
    private TextView descriptionText;
    private RelativeLayout container;

    /**
     * The whole entrance sequence, kept so onDestroyView can cancel it.
     */
    AnimatorSet animatorSet;
    /**
     * The exit sequence, built only after a successful send, so it stays null until then.
     */
    AnimatorSet exitAnimatorSet;

    /**
     * Passed unchanged to ChatNetManager.sendMessage. It is restored from the arguments in
     * onCreate.
     */
    private int matchType = 0;

    /**
     * Collects the send-request subscription so onDestroy can unsubscribe it.
     */
    private CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    private EditText inputEdit;

    /**
     * The matched person. When it is null, the background, the right portrait and the match text
     * are left as the layout defines them.
     */
    private UserInfoEntity userInfo;

    /**
     * matchType and userInfo are also kept in the arguments, so a re-created instance gets both back.
     */
    public static MatchFemaleDialog newInstance(int matchType, UserInfoEntity userInfo) {
        MatchFemaleDialog instance = new MatchFemaleDialog();
        Bundle args = new Bundle();
        args.putInt("match_type", matchType);
        args.putParcelable("user_info", userInfo);
        instance.setArguments(args);
        instance.matchType = matchType;
        instance.userInfo = userInfo;
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The field value is the fallback when the key is missing. The parcelable read
            // replaces userInfo in every case, so a missing key leaves it null.
            matchType = getArguments().getInt("match_type", matchType);
            userInfo = getArguments().getParcelable("user_info");
        }
        // The frame is removed here, and the window background is made transparent later in
        // onViewCreated, so only the layout's own content is drawn.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_match_female, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Adjust-resize shrinks the window when the soft keyboard opens instead of letting the
        // keyboard cover the bottom of the layout.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        topImage = (ImageView) view.findViewById(R.id.top_img);
        myPortrait = (SimpleDraweeView) view.findViewById(R.id.my_portrait);
        otherPortrait = (SimpleDraweeView) view.findViewById(R.id.other_portrait);
        matchSuccessContent = (TextView) view.findViewById(R.id.match_success_content);
        inputLayout = (LinearLayout) view.findViewById(R.id.input_layout);
        inputCard = (CardView) view.findViewById(R.id.input_card);
        sendButton = (TextView) view.findViewById(R.id.send);
        sendButton.setOnClickListener(this);
        inputEdit = (EditText) view.findViewById(R.id.input_edit);
        descriptionText = (TextView) view.findViewById(R.id.match_female_description);
        closeButton = (ImageView) view.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        container = (RelativeLayout) view.findViewById(R.id.container);

        backgroundImage = (SimpleDraweeView) view.findViewById(R.id.background_img);

        // Fades the description hint in when the trimmed input becomes empty and out when it gains
        // text. Input that is only whitespace counts as empty.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (descriptionText != null) {
                    String message = s.toString().trim();
                    // Each fade starts only when the alpha sits exactly at an end value (0 or 1).
                    // Typing more while the hint is already hidden starts nothing, and a fade in
                    // progress is not restarted.
                    if (TextUtils.isEmpty(message) && descriptionText.getAlpha() == 0) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(descriptionText, View.ALPHA, 0, 1);
                        animator.setDuration(300);
                        animator.start();
                    } else if (!TextUtils.isEmpty(message) && descriptionText.getAlpha() == 1) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(descriptionText, View.ALPHA, 1, 0);
                        animator.setDuration(300);
                        animator.start();
                    }

                }
            }
        });

        adjustPortraitMargins();

        loadUserInfo();

        playEntranceAnimation();

    }

    /**
     * Sets each portrait's inner margin to half the screen width minus 120dp, so the two portraits
     * sit symmetrically about the centre. Example: a 1080px-wide screen at 3x density gives 540 -
     * 360 = 180px for both margins.
     */
    private void adjustPortraitMargins() {
        RelativeLayout.LayoutParams myPortraitLayoutParams = (RelativeLayout.LayoutParams) myPortrait.getLayoutParams();
        myPortraitLayoutParams.rightMargin = DensityUtils.getScreenWidth(ResourceUtil.getAppContext()) / 2 - DensityUtils.dpToPx(ResourceUtil.getAppContext(), 120);
        myPortrait.setLayoutParams(myPortraitLayoutParams);
        myPortrait.requestLayout();

        RelativeLayout.LayoutParams otherPortraitLayoutParams = (RelativeLayout.LayoutParams) otherPortrait.getLayoutParams();
        otherPortraitLayoutParams.leftMargin = DensityUtils.getScreenWidth(ResourceUtil.getAppContext()) / 2 - DensityUtils.dpToPx(ResourceUtil.getAppContext(), 120);
        otherPortrait.setLayoutParams(otherPortraitLayoutParams);
        otherPortrait.requestLayout();
    }

    /**
     * The current user's thumbnail is loaded only if the user manager has user info, with
     * default_head as the placeholder. The matched user's portrait is requested at 100x100 for the
     * background and also used as the right thumbnail.
     */
    private void loadUserInfo() {
        if (QueenUserManager.getInstance().getUserInfo() != null) {
            ImageLoadUtil.loadThumbnail(QueenUserManager.getInstance().getUserInfo().portrait, myPortrait, R.drawable.default_head);
        }

        if (userInfo != null) {
            String backgroundUrl = PreProcessImageURL.scaleImage(userInfo.portrait, 100, 100);
            FrescoLoader.loadImage(backgroundImage, backgroundUrl, ImageRequest.CacheChoice.DEFAULT);
            // The match_female_content string is formatted with the matched user's nick.
            String content = String.format(ResourceUtil.getString(R.string.match_female_content), userInfo.nick);
            matchSuccessContent.setText(content);
            ImageLoadUtil.loadThumbnail(userInfo.portrait, otherPortrait, R.drawable.default_head);
        }

    }

    /**
     * Builds four animator sets that run one after another. First the portraits slide in. Next
     * they rise, shrink and spread while the match text appears and the input card is shown. Then
     * the match text leaves, and finally the description fades in.
     */
    private void playEntranceAnimation() {
        AnimatorSet animatorSet1 = new AnimatorSet();
        // setDuration on a set is applied to every child when the set starts, so all three
        // animations in this stage run for 800ms.
        animatorSet1.setDuration(800);

        ObjectAnimator topImgAnim = ObjectAnimator.ofFloat(topImage, View.ALPHA, 0, 1);
        int leftX = DensityUtils.dpToPx(ResourceUtil.getAppContext(), 20);
        // Each portrait starts off screen by half the screen width plus 120dp, overshoots its
        // layout position by 20dp, then settles at 0. Example at 3x density on a 1080px screen:
        // myPortrait goes -900 → 60 → 0 px and otherPortrait goes 900 → -60 → 0 px.
        int rightX = DensityUtils.getScreenWidth(getActivity()) / 2 + DensityUtils.dpToPx(ResourceUtil.getAppContext(), 120);
        ObjectAnimator topMyPortraitAnim = ObjectAnimator.ofFloat(myPortrait, View.TRANSLATION_X, -rightX, leftX, 0);
        ObjectAnimator topOtherPortraitAnim = ObjectAnimator.ofFloat(otherPortrait, View.TRANSLATION_X, rightX, -leftX, 0);

        animatorSet1.playTogether(topImgAnim, topMyPortraitAnim, topOtherPortraitAnim);

        AnimatorSet animatorSet2 = new AnimatorSet();
        // The set's 800ms also replaces the 400ms given to the two match-text animators below when
        // the set starts. Their own 200ms start delays add to the set's 200ms delay.
        animatorSet2.setDuration(800);
        animatorSet2.setStartDelay(200);
        // The portraits move 15dp apart on x, rise 80dp together and shrink to 0.8 scale, all from
        // the positions stage one left them at.
        int overlap = DensityUtils.dpToPx(ResourceUtil.getAppContext(), 15);
        ObjectAnimator leftPortraitTranXAnim = ObjectAnimator.ofFloat(myPortrait, View.TRANSLATION_X, 0, -overlap);
        ObjectAnimator rightPortraitTranXAnim = ObjectAnimator.ofFloat(otherPortrait, View.TRANSLATION_X, 0, overlap);

        int offset = DensityUtils.dpToPx(ResourceUtil.getAppContext(), 80);
        ObjectAnimator topLeftPortraitAnim = ObjectAnimator.ofFloat(myPortrait, View.TRANSLATION_Y, 0, -offset);
        ObjectAnimator topRightPortraitAnim = ObjectAnimator.ofFloat(otherPortrait, View.TRANSLATION_Y, 0, -offset);

        ObjectAnimator leftPortraitScaleXAnim = ObjectAnimator.ofFloat(myPortrait, View.SCALE_X, 1f, 0.8f);
        ObjectAnimator leftPortraitScaleYAnim = ObjectAnimator.ofFloat(myPortrait, View.SCALE_Y, 1f, 0.8f);

        ObjectAnimator rightPortraitScaleXAnim = ObjectAnimator.ofFloat(otherPortrait, View.SCALE_X, 1f, 0.8f);
        ObjectAnimator rightPortraitScaleYAnim = ObjectAnimator.ofFloat(otherPortrait, View.SCALE_Y, 1f, 0.8f);

        ObjectAnimator matchContentAlphaAnim = ObjectAnimator.ofFloat(matchSuccessContent, View.ALPHA, 0, 1);
        matchContentAlphaAnim.setDuration(400);
        matchContentAlphaAnim.setStartDelay(200);
        int y = (DensityUtils.dpToPx(ResourceUtil.getAppContext(), 20));
        ObjectAnimator matchContentTranYAnim = ObjectAnimator.ofFloat(matchSuccessContent, View.TRANSLATION_Y, y, 0);
        matchContentTranYAnim.setDuration(400);
        matchContentTranYAnim.setStartDelay(200);

        animatorSet2.playTogether(leftPortraitTranXAnim, rightPortraitTranXAnim, topLeftPortraitAnim, topRightPortraitAnim, leftPortraitScaleXAnim,
                leftPortraitScaleYAnim, rightPortraitScaleXAnim, rightPortraitScaleYAnim,
                matchContentAlphaAnim, matchContentTranYAnim);
        // The input card is shown, focused and given the soft keyboard as soon as this stage
        // starts, not when it ends.
        animatorSet2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                inputCard.setVisibility(View.VISIBLE);
                inputEdit.setFocusable(true);
                inputEdit.setFocusableInTouchMode(true);
                inputEdit.requestFocus();
                KeyboardUtils.showSoftInput(getActivity(), inputEdit);

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The match text fades out and lifts 20dp, starting 400ms after the second stage ends.
        AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet3.setDuration(400);
        animatorSet3.setStartDelay(400);
        ObjectAnimator matchContentAlphaAnim2 = ObjectAnimator.ofFloat(matchSuccessContent, View.ALPHA, 1, 0);
        int y2 = (DensityUtils.dpToPx(ResourceUtil.getAppContext(), 20));
        ObjectAnimator matchContentTranYAnim2 = ObjectAnimator.ofFloat(matchSuccessContent, View.TRANSLATION_Y, 0, -y2);
        animatorSet3.playTogether(matchContentAlphaAnim2, matchContentTranYAnim2);

        // The description fades in from 20dp below its place in the last stage, and nothing runs
        // after it.
        AnimatorSet animatorSet4 = new AnimatorSet();
        animatorSet4.setDuration(400);
        ObjectAnimator descriptionAlphaAnim = ObjectAnimator.ofFloat(descriptionText, View.ALPHA, 0, 1);
        int descY = (DensityUtils.dpToPx(ResourceUtil.getAppContext(), 20));
        ObjectAnimator matchDescriptionTranYAnim = ObjectAnimator.ofFloat(descriptionText, View.TRANSLATION_Y, descY, 0);
        animatorSet4.playTogether(descriptionAlphaAnim, matchDescriptionTranYAnim);

        animatorSet = new AnimatorSet();
        // playSequentially starts each stage only after the previous one ends, so every stage's
        // start delay counts from that end.
        animatorSet.playSequentially(animatorSet1, animatorSet2, animatorSet3, animatorSet4);
        animatorSet.start();
    }

    /**
     * Cancels whichever sequences exist when the view hierarchy is torn down. exitAnimatorSet is
     * checked for null because it exists only after a successful send.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (animatorSet != null) {
            animatorSet.cancel();
        }

        if (exitAnimatorSet != null) {
            exitAnimatorSet.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // CompositeSubscription.clear unsubscribes any send still in flight, so its map and error
        // callbacks do not run after destruction.
        if (subscriptions != null) {
            subscriptions.clear();
        }

    }

    /**
     * Send shows a toast and stops for input that is empty after trimming. Close hides the
     * keyboard and dismisses, but only while an activity is attached.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                String inputText = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(inputText)) {
                    ToastUtils.showToast(ResourceUtil.getString(R.string.match_message_empty));
                    return;
                }
                sendMessage(inputText);
                break;
            case R.id.close:
                if (getActivity() != null) {
                    KeyboardUtils.hideSoftInput(v, getActivity());
                    dismissDialog();
                }

                break;
            default:
                break;
        }
    }

    /**
     * The message goes out as a JSON object with a single content property. The response is
     * observed on the main thread, so the map step can safely start the exit animation or
     * re-enable the button.
     */
    public void sendMessage(String content) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("content", content);
        long time = System.currentTimeMillis();
        // The send time is taken from the local clock when the request is made. The send button
        // is disabled while the request runs and enabled again if it fails.
        sendButton.setEnabled(false);
        Subscription subscription = ChatNetManager.sendMessage(jsonObject, 1, matchType, time, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<RspQueenDefault<ChatSendMsgResultEntity>, IChatMessage>() {
                    @Override
                    public IChatMessage call(RspQueenDefault<ChatSendMsgResultEntity> chatSendMessageResultEntityRspQueenDefault) {
                        QueenChatMessage msg = null;
                        // A send succeeds only when the flag is set and a result entity exists.
                        // The exit animation is skipped while the fragment is detached, but the
                        // server's message is still returned.
                        if (chatSendMessageResultEntityRspQueenDefault.isSuccess && chatSendMessageResultEntityRspQueenDefault.getResultEntity() != null) {
                            if (getActivity() != null) {
                                playExitAnimation();
                            }
                            msg = chatSendMessageResultEntityRspQueenDefault.getResultEntity().msg;
                        } else {
                            ToastUtils.showToast(chatSendMessageResultEntityRspQueenDefault.getErrorMessage());
                            sendButton.setEnabled(true);
                        }
                        return msg;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        sendButton.setEnabled(true);
                    }
                })
                .subscribe(new DefaultSubscriber("sendMessage"));

        subscriptions.add(subscription);
    }

    /**
     * Runs two stages in sequence. First the send button fades out while the card rises 50dp,
     * narrows to fit the typed text and changes colours. Then the card flies up while the whole
     * container fades, and the dialog is dismissed at the end.
     */
    private void playExitAnimation() {

        inputEdit.setCursorVisible(false);

        AnimatorSet animatorSet1 = new AnimatorSet();
        ObjectAnimator sendButtonAlphaAnim = ObjectAnimator.ofFloat(sendButton, View.ALPHA, 1, 0);
        sendButtonAlphaAnim.setDuration(200);
        sendButtonAlphaAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the fade, GONE stops the layout from reserving space for the button.
                sendButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ObjectAnimator upAnim = ObjectAnimator.ofFloat(inputCard, View.TRANSLATION_Y, 0, -DensityUtils.dpToPx(ResourceUtil.getAppContext(), 50));
        upAnim.setDuration(400);
        // shrink the card to the width of the typed text
        float inputTextWidth = inputEdit.getPaint().measureText(inputEdit.getText().toString());
        int widthTo;
        // The text width is capped at the edit field's current width, and 50dp is added in both
        // cases. Example at 3x density: text measuring 300px in a 600px field gives 300 + 150 =
        // 450px, while 800px of text in the same field gives 600 + 150 = 750px.
        if (inputTextWidth > inputEdit.getWidth()) {
            widthTo = inputEdit.getWidth() + DensityUtils.dpToPx(ResourceUtil.getAppContext(), 50);
        } else {
            widthTo = (int) inputTextWidth + DensityUtils.dpToPx(ResourceUtil.getAppContext(), 50);
        }
        // The height is read once before animating and written on every frame with the new width,
        // so the card keeps its current height while its width changes.
        final int height = inputCard.getHeight();
        // ofInt with no target returns a plain ValueAnimator. The update listener applies each
        // value to the card's layout params itself.
        ValueAnimator widthAnim = ObjectAnimator.ofInt(inputCard.getWidth(), widthTo);
        widthAnim.setDuration(400);
        widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (int) animation.getAnimatedValue();
                inputCard.getLayoutParams().width = width;
                inputCard.getLayoutParams().height = height;
                inputCard.requestLayout();
            }
        });

        // The property names resolve to setTextColor and setBackgroundColor. ArgbEvaluator blends
        // each colour channel separately instead of interpolating the packed ints as plain
        // numbers.
        ValueAnimator textColorAnim = ObjectAnimator.ofInt(inputEdit, "textColor", getResources().getColor(R.color.dark_black), Color.WHITE);
        textColorAnim.setDuration(400);
        textColorAnim.setEvaluator(new ArgbEvaluator());

        ValueAnimator cardBackgroundColorAnim = ObjectAnimator.ofInt(inputLayout, "backgroundColor", Color.WHITE, getResources().getColor(R.color.main_color_12));
        cardBackgroundColorAnim.setDuration(400);
        cardBackgroundColorAnim.setEvaluator(new ArgbEvaluator());

        animatorSet1.playTogether(sendButtonAlphaAnim, upAnim, widthAnim, textColorAnim, cardBackgroundColorAnim);

        AnimatorSet animatorSet2 = new AnimatorSet();
        // The end value is read when the set is built, before any translation, so it moves the
        // card's top up to the top of its parent.
        ObjectAnimator closeUpAnim = ObjectAnimator.ofFloat(inputCard, View.TRANSLATION_Y, -DensityUtils.dpToPx(ResourceUtil.getAppContext(), 50), -inputCard.getY());
        closeUpAnim.setDuration(400);
        closeUpAnim.setInterpolator(new AccelerateInterpolator());
        closeUpAnim.setStartDelay(200);
        ObjectAnimator closeAlphaAnim = ObjectAnimator.ofFloat(container, View.ALPHA, 1, 0);
        closeAlphaAnim.setStartDelay(200);
        closeAlphaAnim.setDuration(400);
        closeAlphaAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // getY already includes the -50dp translation from stage one, so adding 50dp gives
                // the card's untranslated top. Pinning the card by top margin instead of the
                // parent bottom keeps it in place when the keyboard is hidden and the window
                // resizes.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputCard.getLayoutParams();
                params.topMargin = (int) inputCard.getY() + DensityUtils.dpToPx(ResourceUtil.getAppContext(), 50);
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                inputCard.setLayoutParams(params);
                KeyboardUtils.hideSoftInput(closeButton, getActivity());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismisses only after the container has fully faded out.
                dismissDialog();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet2.playTogether(closeUpAnim, closeAlphaAnim);

        exitAnimatorSet = new AnimatorSet();
        // Stage two, with its 200ms delays, starts only after every stage-one animation has ended.
        exitAnimatorSet.playSequentially(animatorSet1, animatorSet2);
        exitAnimatorSet.start();
    }
}
