/*
 * Shows a countdown, in hours, minutes and seconds, taken from an OutOfTimesEntity, and closes
 * itself when the countdown reaches zero. The caller's type picks the content. TYPE_COMPLETE shows
 * a reward line. TYPE_MATCH fetches data and shows pending matches (female users with a non-empty
 * pair list) or else chat contacts. Each async result sets the shared mode field, which drives the
 * button label, the summary texts and what a bottom-button click does. The timer and both requests
 * share one CompositeSubscription that onDestroy clears.
 */
package com.ralmevia.queen.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.chatdata.entity.IChatContact;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.util.ImageLoadUtil;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.dialog.BaseDialogFragment;
import com.ralmevia.queen.chat.ChatContactContract;
import com.ralmevia.queen.chat.model.ContactModel;
import com.ralmevia.queen.event.TabSwitchEvent;
import com.ralmevia.queen.entity.OutOfTimesEntity;
import com.ralmevia.queen.match_pair.MatchPairNetManager;
import com.ralmevia.queen.match_pair.entity.MatchPairListResult;
import com.ralmevia.queen.match_pair.entity.PairDetailEntity;
import com.ralmevia.queen.profile.ProfileNavigator;
import com.ralmevia.queen.util.CountdownTimer;
import com.ralmevia.queen.util.DensityUtils;
import com.quavatro.ingkee.base.utils.ResourceUtil;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 从喜欢达到每日上线权限的对话框
 */

public class LikeCountDownDialog extends BaseDialogFragment implements View.OnClickListener{
    /**
     * The TYPE_ constants serve both as the requested type and as values of the mode field; only
     * TYPE_COMPLETE and TYPE_MATCH are acted on as a type, while TYPE_CHAT and TYPE_GREET are only
     * reached as modes.
     */
    public static final int TYPE_MATCH      = 1;
    public static final int TYPE_COMPLETE   = 2;
    public static final int TYPE_CHAT       = 3;
    public static final int TYPE_GREET      = 4;

    /**
     * outOfTimes and type are plain fields that updateContent reads in onViewCreated, so they must
     * be set, through newInstance or the setters, before the view is created.
     */
    private OutOfTimesEntity outOfTimes;
    private int type;
    /**
     * Stays 0 until updateContent or a request callback assigns it; with 0, updateActionButton
     * changes nothing and a bottom-button click only dismisses.
     */
    private int mode;

    private ImageView closeView;
    private Button bottomButton;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;

    private LinearLayout noCompleteLayout;
    private TextView completeReward;

    private LinearLayout completeLayout;
    private TextView completeTitle;
    private LinearLayout portraitLayout;
    private TextView numView;
    private TextView endView;

    /**
     * Holds the countdown and the network subscriptions so onDestroy can cancel them together and
     * no callback later writes to views of a destroyed dialog.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private ChatContactContract.ChatContactModel chatListApi = new ContactModel();

    public void setOutOfTimes(OutOfTimesEntity outOfTimes) {
        this.outOfTimes = outOfTimes;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static LikeCountDownDialog newInstance(OutOfTimesEntity outOfTimes, int type) {
        LikeCountDownDialog likeCountDownDialog = new LikeCountDownDialog();
        likeCountDownDialog.setOutOfTimes(outOfTimes);
        likeCountDownDialog.setType(type);
        return likeCountDownDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A frameless style; combined with the transparent window background set in onViewCreated,
        // only the inflated layout is visible.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_like_countdown, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        closeView = (ImageView) view.findViewById(R.id.close);
        closeView.setOnClickListener(this);

        bottomButton = (Button) view.findViewById(R.id.bottom_button);
        bottomButton.setOnClickListener(this);

        hourView = (TextView) view.findViewById(R.id.hour);
        minuteView = (TextView) view.findViewById(R.id.minute);
        secondView = (TextView) view.findViewById(R.id.second);

        noCompleteLayout = (LinearLayout) view.findViewById(R.id.no_complete_layout);
        completeReward = (TextView) view.findViewById(R.id.complete_reward);

        completeLayout = (LinearLayout) view.findViewById(R.id.complete_layout);
        completeTitle = (TextView) view.findViewById(R.id.complete_title);
        portraitLayout = (LinearLayout) view.findViewById(R.id.portrait_layout);
        numView = (TextView) view.findViewById(R.id.num_tv);
        endView = (TextView) view.findViewById(R.id.end_tv);

        updateContent();
    }

    /**
     * Nothing is shown when outOfTimes is null, not even the countdown. For TYPE_MATCH the final
     * content comes later from a request callback, and missing user info means no request at all,
     * leaving mode at 0.
     */
    private void updateContent() {
        if (outOfTimes != null) {
            // Started for both types, so the dialog dismisses itself when refresh_cd runs out
            // whatever content it shows.
            startCountDown(outOfTimes.refresh_cd);
            if (type == TYPE_COMPLETE) {
                mode = TYPE_COMPLETE;
                updateActionButton();
                noCompleteLayout.setVisibility(View.VISIBLE);
                completeReward.setText(outOfTimes.reward);
            } else if (type == TYPE_MATCH) {
                mode = TYPE_MATCH;
                UserInfoEntity entity = QueenUserManager.getInstance().getUserInfo();
                if (entity != null) {
                    // Female users try the pair list first and only fall back to chat contacts;
                    // every other gender goes straight to the chat list.
                    if (entity.gender == UserInfoEntity.FEMALE) {
                        requestPairList();
                    } else {
                        requestChatList();
                    }
                }
            }
        }
    }


    private void requestPairList() {
        // observeOn moves the result to the main thread because the handler changes views; the
        // work is done in doOnNext, and the DefaultSubscriber, tagged with the method name, only
        // performs the subscription. The raw Object is cast to RspQueenDefault without a check.
        Subscription subscription = MatchPairNetManager.getMatchList().observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1() {
            @Override
            public void call(Object o) {
                onPairListResult((RspQueenDefault)o);
            }

            public void onPairListResult(RspQueenDefault<MatchPairListResult> rqd) {
                // A failed response, a missing entity or a total of zero all fall back to
                // requestChatList, so a female user with no pending matches still sees her chat
                // contacts if she has any.
                if (rqd.isSuccess && rqd.getResultEntity() != null && rqd.getResultEntity().total > 0) {
                    mode = TYPE_GREET;
                    updateActionButton();
                    // The count shown later is the number of portraits collected here, not total;
                    // matchers with a null entity or null match_user are skipped, so the two can
                    // differ.
                    showMatchSummary(getMatcherPortraits(rqd.getResultEntity().matchers));
                } else {
                    requestChatList();
                }
            }
        }).subscribe(new DefaultSubscriber("requestPairList"));
        subscriptions.add(subscription);
    }

    private List<String> getMatcherPortraits(List<PairDetailEntity> list) {
        List<String> strings = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i ++) {
                PairDetailEntity entity = list.get(i);
                if (entity != null) {
                    UserInfoEntity userInfoEntity = entity.match_user;
                    if (userInfoEntity != null) {
                        strings.add(userInfoEntity.portrait);
                    }
                }
            }
        }
        return strings;
    }


    private void requestChatList() {
        // Same threading and subscription pattern as requestPairList; the result is cast without a
        // check to a list of IChatContact.
        Subscription subscription = chatListApi.getContacts().observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1() {
            @Override
            public void call(Object o) {
                onChatListResult((List<? extends IChatContact>)o);
            }

            public void onChatListResult(List<? extends IChatContact> list) {
                List<IChatContact> contacts = filterChatContacts(list);
                // When no contact survives the filter nothing changes: mode keeps its previous
                // value and the summary stays hidden.
                if (contacts != null && contacts.size() > 0) {
                    mode = TYPE_CHAT;
                    updateActionButton();
                    showMatchSummary(getContactPortraits(contacts));
                }
            }
        }).subscribe(new DefaultSubscriber("requestChatList"));
        subscriptions.add(subscription);
    }

    /**
     * Keeps, in order, only contacts whose getContact_type() returns 1; types [1, 2, 1] give a
     * two-element list. A null or empty input gives an empty list, never null.
     */
    private List<IChatContact> filterChatContacts(List<? extends IChatContact> list) {
        List<IChatContact> chatContactList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i ++) {
                IChatContact chatContact = list.get(i);
                if (chatContact.getContact_type() == 1) {
                    chatContactList.add(chatContact);
                }
            }
        }
        return chatContactList;
    }

    private List<String> getContactPortraits(List<IChatContact> list) {
        List<String> strings = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i ++) {
                IChatContact chatContact = list.get(i);
                String user = chatContact.getContact_user();
                // contact_user is a JSON string that fastjson parses into a UserInfoEntity; a
                // contact whose parse yields null adds no portrait.
                UserInfoEntity userInfoEntity = JSON.parseObject(user, UserInfoEntity.class);
                if (userInfoEntity != null) {
                    strings.add(userInfoEntity.portrait);
                }
            }
        }
        return strings;
    }


    /**
     * Makes the summary block and button visible, then fills the texts by mode; total is the list
     * size formatted into the count string, so three portraits put 3 into it. For a mode other
     * than TYPE_GREET or TYPE_CHAT only the visibility changes.
     */
    private void showMatchSummary(List<String> list) {
        int total = 0;
        if (list != null) {
            total = list.size();
        }
        completeLayout.setVisibility(View.VISIBLE);
        bottomButton.setVisibility(View.VISIBLE);
        if (mode == TYPE_GREET) {
            completeTitle.setText(ResourceUtil.getString(R.string.m_greet_title));
            numView.setText(String.format(ResourceUtil.getString(R.string.m_greet_male), total));
            endView.setText(ResourceUtil.getString(R.string.m_greet_wait));
            bottomButton.setText(ResourceUtil.getString(R.string.m_go_greet));
            showAvatars(list);
        } else if (mode == TYPE_CHAT) {
            completeTitle.setText(ResourceUtil.getString(R.string.m_chat_title));
            numView.setText(String.format(ResourceUtil.getString(R.string.m_chat_pair), total));
            endView.setText(ResourceUtil.getString(R.string.m_chat_wait));
            bottomButton.setText(ResourceUtil.getString(R.string.m_go_chat));
            showAvatars(list);
        }
    }

    private void showAvatars(List<String> portraits) {
        // Cleared first so a repeated call replaces the avatars instead of appending; the early
        // return also skips view creation when the fragment is no longer attached to an activity.
        portraitLayout.removeAllViews();
        if (portraits == null || portraits.size() == 0 || getActivity() == null) {
            return;
        }
        for (int position = 0; position < portraits.size(); position ++) {
            SimpleDraweeView avatarView = new SimpleDraweeView(getActivity());
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            // Each avatar gets its own circular hierarchy, a 40dp square size with an 11dp left
            // margin, and R.drawable.default_head as placeholder while the portrait loads.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getActivity().getResources()).build();
            hierarchy.setRoundingParams(roundingParams);
            avatarView.setHierarchy(hierarchy);
            int size = DensityUtils.dp2px(ResourceUtil.getAppContext(), 40.0f);
            ImageLoadUtil.loadBannerPic(portraits.get(position), avatarView, R.drawable.default_head, size, size);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.leftMargin = DensityUtils.dp2px(ResourceUtil.getAppContext(), 11.0f);
            avatarView.setLayoutParams(layoutParams);
            portraitLayout.addView(avatarView);
        }
    }

    private void updateActionButton() {
        if (mode == TYPE_COMPLETE) {
            bottomButton.setVisibility(View.VISIBLE);
            bottomButton.setText(ResourceUtil.getString(R.string.m_go_complete));
        } else if (mode == TYPE_CHAT) {
            bottomButton.setVisibility(View.VISIBLE);
            bottomButton.setText(ResourceUtil.getString(R.string.m_go_chat));
        } else if (mode == TYPE_GREET) {
            bottomButton.setVisibility(View.VISIBLE);
            bottomButton.setText(ResourceUtil.getString(R.string.m_go_greet));
        }
    }

    /**
     * Renders cd at once so the digits are right before the first tick. A tick of 0 closes the
     * dialog; any other tick redraws the three fields.
     */
    private void startCountDown(int cd) {
        updateTime(cd);
        Subscription subscription = CountdownTimer.start(cd, new CountdownTimer.CountdownCallback() {
            @Override
            public void onTick(Integer time) {
                if (time == 0) {
                    dismissDialog();
                } else {
                    updateTime(time);
                }
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Splits seconds into zero-padded parts: 3725 gives h=1, m=125/60=2, s=125%60=5, shown as 01,
     * 02, 05. Hours are not capped, so 360000 seconds shows 100 as three digits.
     */
    private void updateTime(int time) {
        int h = time / 3600;
        String hour = (h < 10) ? "0" + h : h + "";
        int m = time % 3600 / 60;
        String minute = (m < 10) ? "0" + m : m + "";
        int s = time % 3600 % 60;
        String second = (s < 10) ? "0" + s : s + "";
        hourView.setText(hour);
        minuteView.setText(minute);
        secondView.setText(second);
    }

    @Override
    public void onClick(View v) {
        if (getActivity() != null) {
            switch (v.getId()) {
                case R.id.bottom_button:
                    // The dialog is dismissed before navigating. TYPE_COMPLETE opens profile
                    // editing with the "infinite_like" source string, greet and chat modes post
                    // TabSwitchEvent(2) on the default EventBus, and mode 0 only dismisses.
                    dismissDialog();
                    if(mode == TYPE_COMPLETE) {
                        ProfileNavigator.openProfileEdit(getActivity(), "infinite_like");
                    }else if(mode == TYPE_GREET || mode == TYPE_CHAT){
                        EventBus.getDefault().post(new TabSwitchEvent(2));
                    }
                    break;
                case R.id.close:
                    dismissDialog();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }
}
