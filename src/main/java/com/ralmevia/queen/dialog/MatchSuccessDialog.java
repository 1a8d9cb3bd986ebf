/*
 * Shows a match-success dialog with both users' portraits, a match line and two buttons, one to
 * start chatting and one to keep searching. The arguments carry the match id and the other user's
 * info. onViewCreated loads the images and text and starts a two-stage entrance animation. Start
 * chat fetches the match details for matchId and, on a good response, opens a chat with the
 * matched user's uid and dismisses, while continue search dismisses at once. onDestroy releases
 * the request subscription and stops a running entrance animation.
 */
package com.ralmevia.queen.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.common.util.ClickUtils;
import com.ralmevia.queen.util.ImageLoadUtil;
import com.ralmevia.common.util.PreProcessImageURL;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.ChatNavigator;
import com.ralmevia.queen.match_pair.MatchPairNetManager;
import com.ralmevia.queen.match_pair.entity.MatchPairInfoResult;
import com.ralmevia.queen.util.DensityUtils;
import com.ralmevia.fresco.FrescoLoader;
import com.quavatro.ingkee.base.utils.ResourceUtil;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class MatchSuccessDialog extends DialogFragment implements View.OnClickListener {
    private SimpleDraweeView myPortrait;
    private SimpleDraweeView otherPortrait;

    private ImageView topImage;
    private SimpleDraweeView backgroundImage;
    private TextView matchSuccessContent;
    private LinearLayout buttonLayout;
    private Button startChatButton;
    private Button continueSearchButton;

    /**
     * The entrance sequence, kept so onDestroy can cancel it while it runs.
     */
    AnimatorSet animatorSet;

    private CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    /**
     * Sent to MatchPairNetManager.getMatchInfo when the user starts a chat. It is restored from
     * the arguments in onCreate.
     */
    private int matchId = 0;

    private UserInfoEntity userInfo;

    /**
     * matchId and userInfo are also kept in the arguments, so a re-created instance gets both back.
     */
    public static MatchSuccessDialog newInstance(int matchId, UserInfoEntity userInfo) {
        MatchSuccessDialog instance = new MatchSuccessDialog();
        Bundle args = new Bundle();
        args.putInt("match_id", matchId);
        args.putParcelable("user_info", userInfo);
        instance.setArguments(args);
        instance.matchId = matchId;
        instance.userInfo = userInfo;
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The field value is the fallback for a missing key. userInfo becomes null if its key
            // is missing.
            matchId = getArguments().getInt("match_id", matchId);
            userInfo = getArguments().getParcelable("user_info");
        }
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_match_success, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topImage = (ImageView) view.findViewById(R.id.top_img);
        backgroundImage = (SimpleDraweeView) view.findViewById(R.id.back_ground_img);
        myPortrait = (SimpleDraweeView) view.findViewById(R.id.my_portrait);
        otherPortrait = (SimpleDraweeView) view.findViewById(R.id.other_portrait);
        matchSuccessContent = (TextView) view.findViewById(R.id.match_success_content);
        startChatButton = (Button) view.findViewById(R.id.start_chat);
        startChatButton.setOnClickListener(this);
        continueSearchButton = (Button) view.findViewById(R.id.continue_search);
        continueSearchButton.setOnClickListener(this);
        buttonLayout = (LinearLayout) view.findViewById(R.id.btn_layout);

        // The left portrait is loaded only when the user manager has user info. Without userInfo,
        // the right portrait, the match text and the background keep their layout defaults.
        if (QueenUserManager.getInstance().getUserInfo() != null) {
            ImageLoadUtil.loadThumbnail(QueenUserManager.getInstance().getUserInfo().portrait, myPortrait, R.drawable.default_head);
        }

        if (userInfo != null) {
            ImageLoadUtil.loadThumbnail(userInfo.portrait, otherPortrait, R.drawable.default_head);
            String content = String.format(ResourceUtil.getString(R.string.match_female_content), userInfo.nick);
            matchSuccessContent.setText(content);
            String backgroundUrl = PreProcessImageURL.scaleImage(userInfo.portrait, 100, 100);
            FrescoLoader.loadImage(backgroundImage, backgroundUrl, ImageRequest.CacheChoice.DEFAULT);
        }

        playEntranceAnimation();
    }

    /**
     * Stage one fades in the top image while the portraits slide in from off screen, overshoot by
     * 20dp and settle. Stage two raises the match text into place and pops the button row in. Each
     * set's setDuration gives all of its children 800ms.
     */
    public void playEntranceAnimation() {
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.setDuration(800);

        ObjectAnimator topImgAnim = ObjectAnimator.ofFloat(topImage, View.ALPHA, 0, 1);
        int leftX = DensityUtils.dpToPx(ResourceUtil.getAppContext(), 20);
        // Example at 3x density on a 1080px screen: rightX is 540 + 360 = 900px and leftX is 60px,
        // so myPortrait goes -900 → 60 → 0 px.
        int rightX = DensityUtils.getScreenWidth(getActivity()) / 2 + DensityUtils.dpToPx(ResourceUtil.getAppContext(), 120);
        ObjectAnimator topMyPortraitAnim = ObjectAnimator.ofFloat(myPortrait, View.TRANSLATION_X, -rightX, leftX, 0);
        ObjectAnimator topOtherPortraitAnim = ObjectAnimator.ofFloat(otherPortrait, View.TRANSLATION_X, rightX, -leftX, 0);

        animatorSet1.playTogether(topImgAnim, topMyPortraitAnim, topOtherPortraitAnim);

        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.setDuration(800);

        ObjectAnimator matchContentAlphaAnim = ObjectAnimator.ofFloat(matchSuccessContent, View.ALPHA, 0, 1);
        // The 300 start offset is in raw pixels, with no dp conversion.
        ObjectAnimator matchContentTranYAnim = ObjectAnimator.ofFloat(matchSuccessContent, View.TRANSLATION_Y, 300, 0);

        ObjectAnimator buttonLayoutAlphaAnim = ObjectAnimator.ofFloat(buttonLayout, View.ALPHA, 0, 1);
        // The scale keyframes 0 → 1.2 → 0.8 → 1 give the button row a bounce before it settles at
        // full size.
        ObjectAnimator buttonLayoutScaleXAnim = ObjectAnimator.ofFloat(buttonLayout, View.SCALE_X, 0, 1.2f, 0.8f, 1f);
        ObjectAnimator buttonLayoutScaleYAnim = ObjectAnimator.ofFloat(buttonLayout, View.SCALE_Y, 0, 1.2f, 0.8f, 1f);

        animatorSet2.playTogether(matchContentAlphaAnim, matchContentTranYAnim,
                buttonLayoutAlphaAnim, buttonLayoutScaleXAnim, buttonLayoutScaleYAnim);

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorSet1, animatorSet2);
        animatorSet.start();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils.isCommonClick rejects are ignored before either button acts.
        if (!ClickUtils.isCommonClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.start_chat:
                loadMatchAndChat();
                break;
            case R.id.continue_search:
                dismiss();
            default:
                break;
        }
    }

    /**
     * A response passes the filter only if it is non-null, marked successful and carries a result
     * entity, and any other response shows a failure toast and stops there. A passing response
     * reaches doOnNext, which opens the chat for matcher.match_user.uid and dismisses the dialog.
     */
    private void loadMatchAndChat() {
        Subscription subscription = MatchPairNetManager.getMatchInfo(matchId)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<RspQueenDefault<MatchPairInfoResult>, Boolean>() {
                    @Override
                    public Boolean call(RspQueenDefault<MatchPairInfoResult> rsp) {
                        if (rsp != null && rsp.isSuccess() && rsp.getResultEntity() != null) {
                            return true;
                        } else {
                            ToastUtils.showToast(ResourceUtil.getString(R.string.operation_failure));
                            return false;
                        }
                    }
                }).doOnNext(new Action1<RspQueenDefault<MatchPairInfoResult>>() {
                    @Override
                    public void call(RspQueenDefault<MatchPairInfoResult> rsp) {
                        MatchPairInfoResult userInfo = rsp.getResultEntity();
                        ChatNavigator.startMessageByUid(getActivity(), userInfo.matcher.match_user.uid, new ChatNavigator.ChatPageParam(0, 1));
                        dismiss();
                    }
                }).subscribe(new DefaultSubscriber<>("requestMatchInfo"));

        subscriptions.add(subscription);
    }

    /**
     * Clearing the subscriptions unsubscribes a pending match request, so doOnNext cannot open a
     * chat after destruction. The animation is cancelled only if it is still running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            subscriptions.clear();
        }

        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }
}
