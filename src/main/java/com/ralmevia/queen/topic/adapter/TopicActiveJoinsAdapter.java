/*
 * Lists the latest participants of an activity as rows, each showing a user's avatar, nickname,
 * post content, a line of day, weather and location details, and like, reply and report controls,
 * followed by one trailing row that uses a second layout. setData replaces the list and also sets
 * a shared topic config whose label goes on every row. The adapter always reports one more item
 * than it holds, and the view type picks the participant layout for positions inside the list and
 * the trailing layout for the last position. Each holder keeps the entity last bound to it, and
 * its click handlers use that data to send tracking events, call the like and contact-check
 * requests, open profile or chat pages, or remove the row after a successful report.
 */
package com.ralmevia.queen.topic.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.util.toast.ToastUtils;
import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.ChatNavigator;
import com.ralmevia.queen.chat.ChatNetManager;
import com.ralmevia.queen.chat.entity.MessageContactEnableEntity;
import com.ralmevia.queen.profile.ProfileNavigator;
import com.ralmevia.queen.topic.TopicNetMannager;
import com.ralmevia.queen.topic.dialog.TopicReportDialog;
import com.ralmevia.queen.topic.entity.TopicLikeRspEntity;
import com.ralmevia.queen.topic.entity.TopicRecEntity;
import com.ralmevia.queen.topic.entity.hot.TopicHotConfigEntity;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.queen.util.ImageLoadUtil;
import com.ralmevia.track.codegen.TrackBjLikemelistAvatarClick;
import com.ralmevia.track.codegen.TrackBjTopicLikeClick;
import com.ralmevia.track.codegen.TrackBjTopicReplyClick;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Description: 活动最新参与者
 */
public class TopicActiveJoinsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Adapter-owned list of rows: setData clears and refills it instead of keeping the caller's
     * list, and a successful report removes entries from it directly.
     */
    private List<TopicRecEntity> joins = new ArrayList<>();

    /**
     * Config shared by all rows. Only its topic_label is read, and while it is null each row's
     * topic text stays as the layout or an earlier bind left it.
     */
    private TopicHotConfigEntity hotConfig;

    /**
     * A null data list leaves no participant rows, so only the trailing row is shown. Every call
     * redraws the whole list, since no per-item change is computed.
     */
    public void setData(List<TopicRecEntity> data, TopicHotConfigEntity config){
        joins.clear();
        if (data != null) {
            joins.addAll(data);
        }

        hotConfig = config;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is returned by getItemViewType for positions inside joins; any other type gets
        // the trailing layout with a holder that binds nothing.
        if(viewType == 0){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_active_join, parent, false);
            return new TopicActiveJoinHolder(itemView);
        }else{
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_active_join_none, parent, false);
            return new TopicActiveNoneHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses getAdapterPosition instead of the position argument and checks it against the list
        // size, so the trailing row and a holder with no position (negative) bind nothing. For
        // example, with 3 joins, position 3 fails the bound and is skipped.
        if(holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < joins.size() && holder instanceof TopicActiveJoinHolder){
            ((TopicActiveJoinHolder)holder).bind(joins.get(holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the trailing row, so an empty list still yields one item.
        return joins.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 joins, positions 0 and 1 return 0 and position 2, the trailing row, returns 1.
        return position < joins.size() ? 0 : 1;
    }

    /**
     * Row for one participant. The constructor wires the avatar and like listeners once, and they
     * read the entity field, so they act on whatever bind stored most recently.
     */
    public class TopicActiveJoinHolder extends RecyclerView.ViewHolder{

        public SimpleDraweeView avatar;
        public ImageView likeIcon;
        public TextView nick;
        public TextView topicMain;
        public TextView content;
        public TextView userEx;
        public TextView replyButton;
        public View replyContainer;
        public View deleteItem;

        private SVGAImageView likeSvga;

        /**
         * Set by bind and read by the avatar and like listeners; it stays null until a bind whose
         * data has both user_info and topic_info.
         */
        private TopicRecEntity entity;

        public TopicActiveJoinHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            likeIcon = itemView.findViewById(R.id.like);
            nick = itemView.findViewById(R.id.nick);
            userEx = itemView.findViewById(R.id.user_ex);
            replyButton = itemView.findViewById(R.id.reply_btn);
            content = itemView.findViewById(R.id.content);
            replyContainer = itemView.findViewById(R.id.topic_active_reply_btn);
            deleteItem = itemView.findViewById(R.id.delete_item);
            topicMain = itemView.findViewById(R.id.topic_main);
            likeSvga=itemView.findViewById(R.id.like_svga);

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile opens only for posts whose anonymous flag is not 1. For
                    // anonymous posts the tap does nothing, not even the tracking event.
                    if (entity != null && entity.user_info != null && entity.topic_info != null){
                        if (entity.topic_info.anonymous != 1){
                            TrackBjLikemelistAvatarClick trackBjLikemelistAvatarClick = new TrackBjLikemelistAvatarClick();
                            trackBjLikemelistAvatarClick.obj_uid = String.valueOf(entity.user_info.uid);
                            trackBjLikemelistAvatarClick.obj_id = String.valueOf(entity.topic_info.topic_id);
                            trackBjLikemelistAvatarClick.active_id = String.valueOf(entity.topic_info.activity_id);
                            trackBjLikemelistAvatarClick.from = String.valueOf(1);
                            TrackerReporter.report(trackBjLikemelistAvatarClick);
                            ProfileNavigator.startProfileActivity(v.getContext(), entity.user_info.uid, 2, 2);
                        }
                    }
                }
            });

            // The animation view starts hidden. The like flow swaps it in place of the icon while
            // a like is in progress and swaps back when the request is rejected or fails, or when
            // the callback's b() runs.
            likeSvga.setVisibility(View.GONE);
            likeIcon.setVisibility(View.VISIBLE);
            likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity != null && entity.user_info != null && entity.topic_info != null){
                        TrackBjTopicLikeClick trackBjTopicLikeClick = new TrackBjTopicLikeClick();
                        if (entity.topic_info != null && entity.user_info != null) {
                            trackBjTopicLikeClick.obj_uid = String.valueOf(entity.user_info.uid);
                            trackBjTopicLikeClick.obj_id = String.valueOf(entity.topic_info.topic_id);
                            trackBjTopicLikeClick.token = entity.topic_info.token;
                            trackBjTopicLikeClick.active_id = String.valueOf(entity.topic_info.activity_id);
                            trackBjTopicLikeClick.type = String.valueOf(entity.topic_info.content_type);
                        }
                        trackBjTopicLikeClick.from = String.valueOf(1);
                        TrackerReporter.report(trackBjTopicLikeClick);

                        // Tracking is sent on every tap, but a like request is made only when the
                        // topic is not yet liked; tapping an already liked topic does nothing
                        // more.
                        if (entity.topic_info.isLikeTopic() == false) {
                            likeSvga.setVisibility(View.VISIBLE);
                            likeIcon.setVisibility(View.GONE);

                            // The result is observed on the main thread because the handlers below
                            // change view visibility and show toasts.
                            TopicNetMannager.likeTopic(entity.topic_info.topic_id, entity.user_info.uid).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1() {
                                @Override
                                public void call(Object o) {
                                    handleLikeResult((RspQueenDefault<TopicLikeRspEntity>) o);
                                }

                                public void handleLikeResult(RspQueenDefault<TopicLikeRspEntity> rsp) {
                                    if (rsp.isSuccess) {
                                        // The entity is marked liked before the animation loads,
                                        // so a rebind during the animation already picks the liked
                                        // image.
                                        entity.topic_info.likeTopic();
                                        SVGAParser parser = new SVGAParser(AppUtils.getAppContext());
                                        // The completion callback wraps the loaded entity in a
                                        // drawable, limits it to one loop, and installs a callback
                                        // whose b() hides the animation view and shows the icon
                                        // with the liked image.
                                        parser.a("like_anim.svga", new SVGAParser.ParseCompletion() {
                                            @Override
                                            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                                                SVGADrawable drawable = new SVGADrawable(videoItem);
                                                likeSvga.setImageDrawable(drawable);
                                                likeSvga.setLoops(1);
                                                likeSvga.setCallback(new SVGACallback() {
                                                    @Override
                                                    public void a() {

                                                    }

                                                    @Override
                                                    public void onStep(int i, double v) {

                                                    }

                                                    @Override
                                                    public void b() {
                                                        likeSvga.setVisibility(View.GONE);
                                                        likeIcon.setVisibility(View.VISIBLE);
                                                        likeIcon.setImageResource(R.drawable.like_like);
                                                    }

                                                    @Override
                                                    public void c() {

                                                    }
                                                });
                                                likeSvga.b();
                                            }

                                            @Override
                                            public void onError() {

                                            }
                                        });
                                    } else {
                                        // A rejected like brings back the icon, which still has
                                        // the unliked image because the entity was not changed,
                                        // and shows the server's error message.
                                        likeIcon.setVisibility(View.VISIBLE);
                                        likeSvga.setVisibility(View.GONE);
                                        ToastUtils.showToast(rsp.getErrorMessage());
                                    }
                                }
                            }).doOnError(new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // A failed request brings back the icon without a message.
                                    likeIcon.setVisibility(View.VISIBLE);
                                    likeSvga.setVisibility(View.GONE);
                                }
                            }).subscribe(new DefaultSubscriber("TrackBjTopicLikeClick"));
                        }
                    }
                }
            });

            // At construction bind has not run yet and entity is still null, so this picks the
            // unliked image; bind sets the image again from the bound data.
            if (entity != null && entity.topic_info != null && entity.topic_info.isLikeTopic()) {
                likeIcon.setImageResource(R.drawable.like_like);
            } else {
                likeIcon.setImageResource(R.drawable.like_unlike);
            }
        }

        @SuppressLint("SetTextI18n")
        public void bind(final TopicRecEntity data){
            // Rows without user or topic info return here, so the stored entity and the listeners
            // from an earlier bind stay in place.
            if(data == null || data.user_info == null || data.topic_info == null){
                return;
            }

            // The label depends on isReply, the same flag the reply handler checks to open a chat
            // directly.
            replyButton.setText(data.isReply ? "私聊" : "回复");

            // Stored before the like image is chosen, so the constructor's listeners see this
            // row's data.
            entity = data;

            if (data.topic_info.isLikeTopic()) {
                likeIcon.setImageResource(R.drawable.like_like);
            } else {
                likeIcon.setImageResource(R.drawable.like_unlike);
            }

            ImageLoadUtil.loadMediumPic(data.user_info.portrait, avatar, R.drawable.default_head);
            nick.setText(data.user_info.nick);
            content.setText(data.topic_info.content);
            if (hotConfig != null) {
                topicMain.setText(hotConfig.topic_label);
            }

            // Joins week day, weather and location with a dot separator, skipping empty parts.
            // With week_day empty and the other two set, the text starts with the separator; with
            // all three empty, the line is blank.
            StringBuilder exBuilder = new StringBuilder();
            if(!TextUtils.isEmpty(data.topic_info.week_day)){
                exBuilder.append(data.topic_info.week_day);
            }

            if(!TextUtils.isEmpty(data.topic_info.weather)){
                exBuilder.append(" · " + data.topic_info.weather);
            }

            if(!TextUtils.isEmpty(data.topic_info.location)){
                exBuilder.append(" · " + data.topic_info.location);
            }

            userEx.setText(exBuilder);

            // The row's context must be an AppCompatActivity, because the report dialog needs its
            // support fragment manager; any other context type throws ClassCastException here
            // during bind.
            AppCompatActivity activity = (AppCompatActivity) itemView.getContext();

            // These listeners are created again on every bind and capture data directly, not the
            // entity field.
            deleteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicReportDialog dialog = TopicReportDialog.newInstance(data);
                    dialog.show(activity.getSupportFragmentManager(), "active_join_report");
                    dialog.setOnReportListener(new TopicReportDialog.OnReportListener() {
                        @Override
                        public void onReportSuccess(TopicRecEntity entity) {
                            // The contains check stops a second removal once the row has left the
                            // list. The notified position is this holder's current adapter
                            // position, which keeps the list and the notification in step.
                            if(joins.contains(data)){
                                joins.remove(data);
                                notifyItemRemoved(getAdapterPosition());
                            }
                        }
                    });
                }
            });


            replyContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == data.user_info || null == data.topic_info) {
                        return;
                    }

                    // Rows marked isReply go straight to the chat page, with no tracking event and
                    // no contact check.
                    if(data.isReply){
                        ChatNavigator.startMessageByUid(v.getContext(), data.user_info.uid, new ChatNavigator.ChatPageParam(0, 1));
                        return;
                    }

                    // In this event both obj_id and active_id carry activity_id.
                    TrackBjTopicReplyClick trackBjTopicReplyClick = new TrackBjTopicReplyClick();
                    trackBjTopicReplyClick.obj_uid = String.valueOf(data.user_info.uid);
                    trackBjTopicReplyClick.obj_id = String.valueOf(data.topic_info.activity_id);
                    trackBjTopicReplyClick.token = data.topic_info.token;
                    trackBjTopicReplyClick.active_id = String.valueOf(data.topic_info.activity_id);
                    trackBjTopicReplyClick.from = String.valueOf(1);
                    TrackerReporter.report(trackBjTopicReplyClick);

                    // 判断是否可以点击
                    ChatNetManager.INSTANCE.checkContactEnable(data.user_info.uid).doOnNext(new Action1() {
                        @Override
                        public void call(Object o) {
                            handleContactEnable((RspQueenDefault<MessageContactEnableEntity>) o);
                        }

                        // The topic chat opens when the check succeeds and allows contact, and
                        // also when the check is unsuccessful or returns no entity. Only an
                        // explicit refusal blocks it, and then the returned reason is shown as a
                        // toast.
                        public void handleContactEnable(RspQueenDefault<MessageContactEnableEntity> rsp) {
                            if (rsp.isSuccess && rsp.getResultEntity() != null) {
                                if (rsp.getResultEntity().isEnable()) {
                                    ChatNavigator.startTopicMessage(v.getContext(), data.topic_info, data.user_info, 1);
                                } else {
                                    ToastUtils.showToast(rsp.getResultEntity().reason);
                                }
						    } else {
                                ChatNavigator.startTopicMessage(v.getContext(), data.topic_info, data.user_info, 1);
                            }
                        }
                    }).subscribe(new DefaultSubscriber("TrackBjTopicReplyClick"));
                }
            });
        }
    }

    /**
     * Holder for the trailing row; it has no fields, and onBindViewHolder never binds it.
     */
    public class TopicActiveNoneHolder extends RecyclerView.ViewHolder{

        public TopicActiveNoneHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
