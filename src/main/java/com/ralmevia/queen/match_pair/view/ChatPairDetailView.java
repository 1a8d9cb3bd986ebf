/*
 * Shows a match-pair status panel in a chat screen, driven through the chat view contract: the
 * caller supplies both users and a presenter, then bindMatchPair picks the male layout, the female
 * layout with a live countdown, or hides the panel. Buttons open a tip dialog that either explains
 * why no action is available or posts a courtship or delay request and then asks the presenter to
 * reload the pair info. A one-time preference flag swaps in an intro tip on the first bind, and
 * dismissing that tip animates the progress view into place. One countdown subscription is shared
 * state, cancelled on rebind, hide and detach.
 */
package com.ralmevia.queen.match_pair.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.common.util.ClickUtils;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.ChatMessageContract;
import com.ralmevia.queen.match_pair.MatchPairNetManager;
import com.ralmevia.queen.match_pair.dialog.ChatFirstMatchTipView;
import com.ralmevia.queen.match_pair.dialog.ChatPairTipDialog;
import com.ralmevia.queen.match_pair.entity.MatchPairInfoResult;
import com.ralmevia.queen.match_pair.entity.PairDetailEntity;
import com.ralmevia.queen.profile.ProfileNavigator;
import com.ralmevia.queen.util.CountdownTimer;
import com.ralmevia.queen.util.TypefaceCache;
import com.quavatro.ingkee.base.utils.ResourceUtil;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Acts as the click listener for its own tip and progress views, as the chat view the presenter
 * fills, and as the dismissal listener of the first-match tip.
 */
public class ChatPairDetailView extends FrameLayout implements View.OnClickListener, ChatMessageContract.ChatView, ChatFirstMatchTipView.OnFirstTipDismissListener {

    /**
     * Clicking it opens the peer's profile, and it is the target of the slide-in animation in
     * onDismiss.
     */
    private ChatPairProgressView progressView;

    private TextView titleView;

    private TextView contentView;

    private TextView remainTextView;

    private TextView freeChanceTitleView;

    private TextView freeBtn;

    private TextView freeFemaleBtn;

    private TextView activeLoveEffectView;

    /**
     * Female-only live clock, rewritten on every countdown tick in the bold DIN typeface set up in
     * initViews.
     */
    private TextView femaleTimeDownView;

    private UserInfoEntity selfInfo;

    private UserInfoEntity peerInfo;

    private ChatMessageContract.IMessagePresenter presenter;

    /**
     * Last result stored by bindMatchPair so refresh can rebind it without a new request; it is
     * not updated while the view is suppressed.
     */
    private MatchPairInfoResult matchPairInfo;

    /**
     * Holds at most one live dialog, because getPairTipDialog dismisses the old one before
     * creating the next.
     */
    private ChatPairTipDialog tipDialog;

    private ChatFirstMatchTipView firstMatchTipView;

    private View detailContainer;

    private View maleContainer;

    private View femaleContainer;

    private View femaleIntroBottomContainer;

    /**
     * Only one timer runs at a time: bindMatchPair cancels the previous subscription before
     * possibly starting a new one.
     */
    private Subscription countdownSubscription;

    /**
     * Once set by suppressAndHide, no code here clears it, so every later bind hides the panel.
     */
    private boolean suppressed = false;



    public ChatPairDetailView(Context context) {
        this(context, null);

    }

    public ChatPairDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so views are inflated and looked up exactly once
     * per instance.
     */
    public ChatPairDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With attachToRoot true the layout is added to this FrameLayout, so the returned root is
        // this view and all lookups search its children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.chat_peer_detail_layout, this, true);
        maleContainer = rootView.findViewById(R.id.male_content_container);
        femaleContainer = rootView.findViewById(R.id.female_content_container);
        progressView = (ChatPairProgressView) rootView.findViewById(R.id.progress_pair);
        titleView = (TextView) rootView.findViewById(R.id.title);
        contentView = (TextView) rootView.findViewById(R.id.content);
        remainTextView = (TextView) rootView.findViewById(R.id.remain_txt);
        freeChanceTitleView = (TextView) rootView.findViewById(R.id.title_free_chance);
        freeFemaleBtn = (TextView) rootView.findViewById(R.id.free_female_btn);
        freeBtn = (TextView) rootView.findViewById(R.id.free_btn);
        femaleTimeDownView = (TextView) rootView.findViewById(R.id.female_time_down);
        activeLoveEffectView = (TextView) rootView.findViewById(R.id.active_love_effect);
        firstMatchTipView = (ChatFirstMatchTipView) rootView.findViewById(R.id.first_match_tip);
        femaleIntroBottomContainer = rootView.findViewById(R.id.female_intro_bottom_container);
        detailContainer = rootView.findViewById(R.id.match_pair_detail_container);
        // The gender-specific action buttons get their listeners later in bindMatchPair, because
        // their behavior depends on the bound pair data.
        activeLoveEffectView.setOnClickListener(this);
        progressView.setOnClickListener(this);
        Typeface typeface = TypefaceCache.getInstance().getDinBoldTypeface(getContext().getAssets());
        femaleTimeDownView.setTypeface(typeface);

    }

    /**
     * Both users must be set before binding; bindMatchPair hides the panel while either is still
     * null.
     */
    @Override
    public void setUserInfos(@NonNull UserInfoEntity self, @NonNull UserInfoEntity peerEntity) {
        selfInfo = self;
        peerInfo = peerEntity;
    }

    /**
     * The presenter is needed by the profile click and by the reload after a successful courtship
     * or delay request, so it must be set before the user can interact.
     */
    @Override
    public void setPresenter(@NonNull ChatMessageContract.IMessagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped so the dialog or profile screen is not opened twice.
        if (ClickUtils.isFastDoubleClick(v)) {
            return;
        }

        switch (v.getId()) {
            // Reuses the shared dialog slot, so any dialog already on screen is dismissed first.
            case R.id.active_love_effect:ChatPairTipDialog pairTipDialog = getPairTipDialog();
                pairTipDialog.setTitleText("\"主动示爱\"的作用");
                pairTipDialog.setContentText("1.系统将会替你给她寄出一封赞美信，让她知道你非常喜欢她。\n\n" +
                        "2.女生在配对列表中，你将优先展示在最前列。\n\n" +
                        "3.在延长24小时等待时间，让女生有更多考虑时间。");
                pairTipDialog.showDialog();
                break;
            // Reads the peer's uid from the presenter rather than from peerInfo.
            case R.id.progress_pair: ProfileNavigator.startProfileActivity(getContext(), presenter.getPeerUser().uid, 0, 0);
                break;
        }
    }

    /**
     * Each call closes the previous dialog and returns a fresh one, so a dialog's settings never
     * leak into the next.
     */
    @NonNull
    private ChatPairTipDialog getPairTipDialog() {
        if (tipDialog != null) tipDialog.dismissDialog();
        tipDialog = new ChatPairTipDialog(getContext());
        return tipDialog;
    }

    /**
     * Rebinds the stored result instead of hiding whenever all data is present; bindMatchPair
     * still applies the suppression, countdown and category checks.
     */
    public void refresh() {
        if (matchPairInfo == null || matchPairInfo.matcher == null || peerInfo == null || selfInfo == null) {
            setVisibility(GONE);
        } else bindMatchPair(matchPairInfo);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Going to GONE or INVISIBLE also cancels the countdown, so a hidden panel does not keep
     * ticking.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            if (countdownSubscription != null) countdownSubscription.unsubscribe();
        }
    }

    /**
     * Cancels the timer before detaching so its callbacks stop touching this view's TextView.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (countdownSubscription != null) countdownSubscription.unsubscribe();
        super.onDetachedFromWindow();
    }

    /**
     * Sets the flag before hiding so any bind that arrives later is also rejected.
     */
    public void suppressAndHide() {
        suppressed = true;
        setVisibility(GONE);
    }


    @Override
    public void bindMatchPair(@Nullable MatchPairInfoResult result) {
        // Cancels first so that every path below, including the early hides, leaves no stale timer
        // running.
        if (countdownSubscription != null) countdownSubscription.unsubscribe();
        if (suppressed) {
            setVisibility(GONE);
            return;
        }
        // Stored before validation, so a null result also clears what refresh would rebind.
        matchPairInfo = result;
        if (result == null || result.matcher == null || peerInfo == null || selfInfo == null) {
            setVisibility(GONE);
        } else {
            final PairDetailEntity pairDetail = result.matcher;
            // A countdown of zero or less means the pairing window has run out, so nothing is
            // shown.
            if (pairDetail.countdown <= 0) {
                setVisibility(GONE);
            } else {
                // Only categories 0, 1 and 2 have a layout here; any other value hides the panel.
                if (pairDetail.category != 0 && pairDetail.category != 1 && pairDetail.category != 2) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                    progressView.bindData(result.matcher);
                    // Converts seconds to whole hours, rounding down but never below one: 1800
                    // gives "1小时", 5400 gives 1, 90000 gives 25.
                    final String countdownText =
                            (pairDetail.countdown - 60 * 60 < 0) ? "1小时" : (pairDetail.countdown / 60 / 60 + "小时");
                    // Shown as remaining/total; "0/0" stands in when the server sent no
                    // match_right.
                    String matchRightText = "0/0";
                    if (result.match_right != null)
                        matchRightText = result.match_right.remain + "/" + result.match_right.total;
                    // isFirstMatch clears its flag as it reads it, so only the very first bind
                    // ever shows the intro tip.
                    if (isFirstMatch()) {
                        detailContainer.setVisibility(INVISIBLE);
                        firstMatchTipView.bindIntro(result, selfInfo);
                        firstMatchTipView.setVisibility(VISIBLE);
                        firstMatchTipView.setOnFirstTipDismissListener(this);
                        firstMatchTipView.setProgressData(result.matcher);
                    } else {
                        detailContainer.setVisibility(VISIBLE);
                        firstMatchTipView.setVisibility(GONE);
                    }
                    // gender 1: male
                    if (selfInfo.gender == UserInfoEntity.MALE) {
                        femaleIntroBottomContainer.setVisibility(GONE);
                        maleContainer.setVisibility(VISIBLE);
                        femaleContainer.setVisibility(GONE);
                        // For the male viewer, like_type 1 and 2 both mean the single action was
                        // already used, which disables the button below.
                        boolean isActiveLove = pairDetail.like_type == 1;
                        boolean isFemaleDelay = pairDetail.like_type == 2;

                        activeLoveEffectView.setVisibility(VISIBLE);
                        // The title is shared by both used states; only the content text below
                        // tells them apart.
                        titleView.setText(ResourceUtil.getString(isActiveLove || isFemaleDelay ?
                                R.string.active_love_title : R.string.pair_female_first));
                        contentView.setText(isActiveLove ? ResourceUtil.getString(R.string.pair_male_active_love) :
                                (isFemaleDelay ? ResourceUtil.getString(R.string.pair_male_show_female_delay) :
                                        String.format(ResourceUtil.getString(
                                                R.string.pair_female_first_content), countdownText)));
                        remainTextView.setText(
                                String.format(ResourceUtil.getString(R.string.pair_remain_time), countdownText));
                        // The free-chance heading appears only while the action is still
                        // available.
                        if (!isActiveLove && !isFemaleDelay) {
                            freeChanceTitleView.setVisibility(VISIBLE);
                            freeChanceTitleView.setText(
                                    ResourceUtil.getString(R.string.pair_female_active_love_title));
                        } else {
                            freeChanceTitleView.setVisibility(GONE);
                        }

                        // The disabled background is only visual; the listener set below still
                        // opens a dialog that explains the state.
                        freeBtn.setBackgroundResource(isActiveLove || isFemaleDelay ?
                                R.drawable.free_chance_btn_disable_bg : R.drawable.free_chance_btn_bg);

                        freeBtn.setText(isActiveLove || isFemaleDelay ? ResourceUtil.getString(
                                R.string.active_love_btn) : String.format(
                                ResourceUtil.getString(R.string.use_today_free_chance), matchRightText));

                        // Final copies let the anonymous listener capture values computed in this
                        // bind.
                        final String countdownCopy = countdownText;
                        final boolean activeLoveCopy = isActiveLove;
                        final boolean delayCopy = isFemaleDelay;
                        final String matchRightCopy = matchRightText;
                        // Replaces any earlier listener, so each click reflects the data of the
                        // latest bind.
                        freeBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final ChatPairTipDialog dialog = getPairTipDialog();
                                dialog.setProgressData(pairDetail);
                                dialog.setRemainText(
                                        String.format(ResourceUtil.getString(R.string.pair_remain_time), countdownCopy));
                                // An exhausted daily quota takes priority over every other state,
                                // even when the action was already used.
                                if (result.match_right != null && result.match_right.remain == 0) {
                                    dialog.setTitleText("今日免费机会已用完");
                                    dialog.setContentText("每24小时，系统将会赠送你3次免费机会");
                                } else if (activeLoveCopy || delayCopy) {
                                    if (delayCopy) {
                                        dialog.setRemainText(
                                                String.format(ResourceUtil.getString(R.string.pair_remain_time),
                                                        countdownCopy));
                                        dialog.setTitleText("本次配对已经延长过时间了");
                                        dialog.setContentText("无论那一方主动延长了时间，每次配对都只可延长一次机会，但还有其他配对哦");
                                    } else {
                                        dialog.setRemainText(
                                                String.format(ResourceUtil.getString(R.string.pair_remain_time),
                                                        countdownCopy));
                                        dialog.setTitleText("女生已收到你的爱意了");
                                        dialog.setContentText("无论哪一方使用了主动示爱机会，每次配对都只可使用一次，耐心等等吧，女生很快就会回应你的！");
                                    }
                                } else {
                                    // Only this branch offers the paid-free action, with the
                                    // remaining/total count appended to the button label.
                                    dialog.setTitleText("别错失良机");
                                    SpannableStringBuilder builder =
                                            new SpannableStringBuilder("我们将替你给她发送一份赞美信，并延长24小时等待时间，这是赢得女生关注的绝佳方式");
                                    ForegroundColorSpan span =
                                            new ForegroundColorSpan(
                                                    Color.parseColor("#7D7D7D"));
                                    ForegroundColorSpan colorSpan =
                                            new ForegroundColorSpan(
                                                    Color.parseColor("#F7C72E"));
                                    String str = "我们将替你给她发送一份赞美信，并延长24小时等待时间，这是赢得女生关注的绝佳方式";
                                    // The start offset comes from a second copy of the sentence;
                                    // both literals must stay identical and contain the phrase, or
                                    // the offsets break and setSpan throws on -1.
                                    int start = str.indexOf("延长24小时");
                                    builder.setSpan(span, 0, start,
                                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    builder.setSpan(colorSpan, start,
                                            start + "延长24小时".length(),
                                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    builder.setSpan(span, start + "延长24小时".length(),
                                            str.length(),
                                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    dialog.setContentText(builder);
                                    // The label ends with the remaining/total text, e.g.
                                    // "对她主动示爱2/3".
                                    dialog.setProcessButton("对她主动示爱" + matchRightCopy,
                                            VISIBLE);
                                    dialog.setProcessClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // On success the presenter reloads the pair info; on
                                            // failure the server's error message is shown as a
                                            // toast.
                                            MatchPairNetManager.postCourtship(peerInfo.uid).doOnNext(
                                                    new Action1() {
                                                        @Override
                                                        public void call(Object o) {
                                                            RspQueenDefault<BaseEntity> baseEntity = (RspQueenDefault<BaseEntity>) o;
                                                            if (baseEntity.isSuccess) {
                                                                presenter.loadMatchPairInfo(peerInfo.uid);
                                                            } else {
                                                                ToastUtils.showToast(
                                                                        baseEntity.getErrorMessage());
                                                            }
                                                        }
                                                    }).subscribe(
                                                    new DefaultSubscriber<RspQueenDefault<BaseEntity>>(
                                                            "activeLove"));
                                            // The dialog closes right after subscribing, without
                                            // waiting for the server reply.
                                            dialog.dismissDialog();
                                        }
                                    });
                                }

                                dialog.showDialog();
                            }
                        });
                    } else {
                        femaleIntroBottomContainer.setVisibility(VISIBLE);
                        maleContainer.setVisibility(GONE);
                        femaleContainer.setVisibility(VISIBLE);
                        boolean isActiveLove = pairDetail.like_type == 1;
                        // For the female viewer, the delay state comes from category 2 rather than
                        // from like_type.
                        boolean isFemaleDelay = pairDetail.category == 2;

                        activeLoveEffectView.setVisibility(GONE);
                        titleView.setVisibility(GONE);
                        contentView.setVisibility(GONE);
                        remainTextView.setVisibility(GONE);
                        freeChanceTitleView.setVisibility(GONE);
                        freeBtn.setVisibility(GONE);

                        // Only the background reflects the used state; the click listener still
                        // opens an explanatory dialog.
                        freeFemaleBtn.setBackgroundResource(isFemaleDelay || isActiveLove ?
                                R.drawable.free_chance_female_btn_disable_bg :
                                R.drawable.free_chance_female_btn_bg);

                        // The timer starts from the remaining seconds and updates the on-screen
                        // clock on each tick. The subscription is kept so that a rebind, hiding
                        // or detaching can cancel it.
                        countdownSubscription =
                                CountdownTimer.start(Long.valueOf(pairDetail.countdown).intValue(),
                                        new CountdownTimer.CountdownCallback() {
                                            @Override
                                            public void onTick(Integer next) {
                                                femaleTimeDownView.setText(
                                                        formatCountdown(next.intValue()));
                                            }
                                        });

                        // Final copies for the anonymous listener, as in the male branch.
                        final String countdownCopy = countdownText;
                        final boolean delayCopy = isFemaleDelay;
                        final boolean activeLoveCopy = isActiveLove;
                        final String matchRightCopy = matchRightText;
                        // Replaces any earlier listener so clicks always use this bind's data.
                        freeFemaleBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final ChatPairTipDialog dialog = getPairTipDialog();
                                dialog.setProgressData(pairDetail);
                                dialog.setRemainText(
                                        String.format(ResourceUtil.getString(R.string.pair_remain_time), countdownCopy));
                                // The exhausted-quota message is checked before the used states,
                                // as in the male branch.
                                if (result.match_right != null && result.match_right.remain == 0) {
                                    dialog.setTitleText("今日免费机会已用完");
                                    dialog.setContentText("每24小时，系统将会赠送你3次免费机会");
                                } else if (delayCopy || activeLoveCopy) {
                                    if (delayCopy) {
                                        dialog.setRemainText(
                                                String.format(ResourceUtil.getString(R.string.pair_remain_time),
                                                        countdownCopy));
                                        dialog.setTitleText("本次配对已经延长过时间了");
                                        dialog.setContentText("无论那一方主动延长了时间，每次配对都只可延长一次机会，但还有其他配对哦");
                                        dialog.setProcessButton(null, GONE);
                                    } else {
                                        dialog.setRemainText(
                                                String.format(ResourceUtil.getString(R.string.pair_remain_time),
                                                        countdownCopy));
                                        dialog.setTitleText("本次配对已经延长过时间了");
                                        dialog.setContentText("无论那一方主动延长了时间，每次配对都只可延长一次机会，但还有其他配对哦");
                                        dialog.setProcessButton(null, GONE);
                                    }
                                } else {
                                    // Offers the free 24-hour extension; the highlight is placed
                                    // the same way as in the male dialog.
                                    dialog.setTitleText(ResourceUtil.getString(R.string.need_more_think_time));
                                    SpannableStringBuilder builder =
                                            new SpannableStringBuilder("是否迈出第一步确实需要好好考虑下，延长24小时，想下开场白吧！");
                                    ForegroundColorSpan span =
                                            new ForegroundColorSpan(
                                                    Color.parseColor("#7D7D7D"));
                                    ForegroundColorSpan colorSpan =
                                            new ForegroundColorSpan(
                                                    Color.parseColor("#F7C72E"));
                                    String str = "是否迈出第一步确实需要好好考虑下，延长24小时，想下开场白吧！";
                                    // Same rule as above: this literal must match the builder text
                                    // and contain the phrase.
                                    int start = str.indexOf("延长24小时");
                                    builder.setSpan(span, 0, start,
                                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    builder.setSpan(colorSpan, start,
                                            start + "延长24小时".length(),
                                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    builder.setSpan(span, start + "延长24小时".length(),
                                            str.length(),
                                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    dialog.setContentText(builder);
                                    // The label ends with the remaining/total text, e.g.
                                    // "免费延长24小时1/3".
                                    dialog.setProcessButton("免费延长24小时" + matchRightCopy,
                                            VISIBLE);
                                    dialog.setProcessClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A successful delay makes the presenter reload the
                                            // pair info; a failure only shows the error toast.
                                            MatchPairNetManager.postMatchDelay(peerInfo.uid).doOnNext(
                                                    new Action1() {
                                                        @Override
                                                        public void call(Object o) {
                                                            RspQueenDefault<BaseEntity> baseEntity = (RspQueenDefault<BaseEntity>) o;
                                                            if (baseEntity.isSuccess) {
                                                                presenter.loadMatchPairInfo(peerInfo.uid);
                                                            } else {
                                                                ToastUtils.showToast(
                                                                        baseEntity.getErrorMessage());
                                                            }
                                                        }
                                                    }).subscribe(
                                                    new DefaultSubscriber<RspQueenDefault<BaseEntity>>(
                                                            "matchDelay"));
                                            // Closed at once; the request keeps running after the
                                            // dialog is gone.
                                            dialog.dismissDialog();
                                        }
                                    });
                                }
                                dialog.showDialog();
                            }
                        });
                    }
                }
            }

        }
    }

    /**
     * Reads and clears a persisted flag that defaults to true, so it returns true once per
     * installation data and false ever after.
     */
    private boolean isFirstMatch() {
        PreferenceStore.PrefValue booleanPref =
                PreferenceStore.ofBoolean("FIRST_MATCH", true);
        boolean isFirst = booleanPref.get();
        // Writing false on every call keeps later binds and refreshes on the normal detail layout.
        booleanPref.set(false);
        return isFirst;
    }


    /**
     * Called by the first-match tip when it is dismissed; v is the tip's copy of the progress
     * view, used as the animation start point.
     */
    @Override
    public void onDismiss(View v) {
        int[] srcPos = new int[2];
        v.getLocationInWindow(srcPos);
        int[] destPos = new int[2];
        progressView.getLocationInWindow(destPos);

        // Both positions are window coordinates, so their difference is the offset between the two
        // views on screen.
        float srcX = srcPos[0];
        float srcY = srcPos[1];

        float destX = destPos[0];
        float destY = destPos[1];

        // Starting the translation at src minus dest puts the progress view over the tip's copy,
        // then slides it home; e.g. src (100, 400) and dest (100, 200) start translationY at 200
        // and end at 0.
        ObjectAnimator animator1 =
                ObjectAnimator.ofFloat(progressView, View.TRANSLATION_X, srcX - destX, 0);
        ObjectAnimator animator2 =
                ObjectAnimator.ofFloat(progressView, View.TRANSLATION_Y, srcY - destY, 0);
        AnimatorSet set = new AnimatorSet();
        set.play(animator1).with(animator2);
        // Both axes run together over 300 ms.
        set.setDuration(300);
        set.start();
        // Containers are switched at once while the animation plays, so the progress view moves
        // inside the visible detail layout.
        firstMatchTipView.setVisibility(GONE);
        detailContainer.setVisibility(VISIBLE);
        progressView.setVisibility(VISIBLE);
    }


    /**
     * Turns seconds into a spaced clock string: two fields under an hour, three from an hour up,
     * capped at "99  :  59  :  59".
     */
    private String formatCountdown(int countdown) {
        String text = "00  :  00  :  00";
        // Zero or negative input returns the all-zero three-field string.
        if (countdown <= 0) return text;
        int minutes = countdown / 60;
        // Under 3600 seconds only minutes and seconds are shown, e.g. 125 gives "02  :  05".
        if (minutes < 60) {
            int seconds = countdown % 60;
            return formatTimeNumber(minutes) + "  :  " + formatTimeNumber(seconds);
        } else {
            int hours = minutes / 60;
            // Any value of 100 hours or more, that is 360000 seconds and up, shows the fixed
            // maximum.
            if (hours > 99) return "99  :  59  :  59";
            minutes = minutes % 60;
            // The leftover seconds after whole hours and minutes, e.g. 3725 gives hours 1, minutes
            // 2, seconds 5 and "01  :  02  :  05".
            int seconds = countdown - hours * 60 * 60 - minutes * 60;
            return formatTimeNumber(hours) + "  :  " + formatTimeNumber(minutes) + "  :  " + formatTimeNumber(seconds);
        }
    }

    /**
     * Zero-pads only 0 to 9; ten and above or negative numbers are returned unchanged.
     */
    private String formatTimeNumber(int number) {
        if (number >= 0 && number < 10) {
            return "0" + Integer.toString(number);
        } else {
            return "" + number;
        }
    }
}
