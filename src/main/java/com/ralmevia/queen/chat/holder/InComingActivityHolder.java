/*
 * Shows an incoming activity card with an image and an optional title and subtitle, and opens the
 * activity's link when tapped. The click handler is installed once in the constructor and reads
 * the activity field. Each bind that gets past the early checks replaces that field, so taps act
 * on the activity stored by the latest such bind. The context is held through a SoftReference;
 * once it is cleared, binding stops and taps do nothing.
 */
package com.ralmevia.queen.chat.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.chatui.R;
import com.ralmevia.chatui.commons.payload.IMessage;
import com.ralmevia.chatui.messages.MessageHolders;
import com.ralmevia.queen.base.route.UrlRouter;
import com.ralmevia.queen.chat.entity.UiMessageEntity;
import com.ralmevia.queen.chat.entity.msg_entity.MsgActivity;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.queen.util.ImageLoadUtil;
import com.ralmevia.track.codegen.TrackBjAssistantchatClick;

import java.lang.ref.SoftReference;

/**
 * Activity消息的holder
 */

public class InComingActivityHolder extends MessageHolders.BaseIncomingMessageViewHolder {
    private SoftReference<Context> contextRef;

    private SimpleDraweeView activityImage;
    private TextView title;
    private TextView subTitle;
    private LinearLayout desLayout;
    private LinearLayout container;
    private MsgActivity activity;

    public InComingActivityHolder(View itemView) {
        super(itemView);

        contextRef = new SoftReference<>(itemView.getContext());
        // The container id comes from the chat UI library's resources; the other ids come from the
        // app's resources.
        container = (LinearLayout) itemView.findViewById(R.id.container);
        activityImage = (SimpleDraweeView) itemView.findViewById(com.ralmevia.queen.R.id.activity_image);
        title = (TextView) itemView.findViewById(com.ralmevia.queen.R.id.title);
        subTitle = (TextView) itemView.findViewById(com.ralmevia.queen.R.id.sub_title);
        desLayout = (LinearLayout) itemView.findViewById(com.ralmevia.queen.R.id.des_layout);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reports a tracking event with link_url and then opens that link with the
                // held context. A null activity or a cleared context makes the tap a no-op.
                if (activity != null && contextRef != null && contextRef.get() != null) {
                    TrackBjAssistantchatClick event = new TrackBjAssistantchatClick();
                    event.url = activity.link_url;
                    TrackerReporter.report(event);
                    UrlRouter.openUrl(contextRef.get(), activity.link_url);
                }
            }
        });
    }

    @Override
    public void onBind(int position, IMessage data) {
        bindActivity(position, (UiMessageEntity) data);
    }

    @Override
    public void onBind(int position, Object data) {
        bindActivity(position, (UiMessageEntity) data);
    }

    public void bindActivity(int position, UiMessageEntity data) {
        super.onBind(position, data);

        // Returning here keeps the activity field from the previous bind, so a tap still opens
        // that older link.
        if (contextRef == null || contextRef.get() == null) {
            return;
        }

        if (data == null) {
            return;
        }

        // Stored even when null, which turns taps into no-ops for a message without activity data;
        // the views then keep their previous content.
        activity = data.getMsgActivity();
        if (activity != null) {
            ImageLoadUtil.loadOriginalPicDefault(activity.img_url, activityImage);
            // When both texts are empty, the whole text block is hidden. Otherwise each line shows
            // only if its own text is non-empty, so a title with no subtitle shows one line.
            if (TextUtils.isEmpty(activity.title) && TextUtils.isEmpty(activity.sub_title)) {
                desLayout.setVisibility(View.GONE);
            } else {
                desLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(activity.title)) {
                    title.setVisibility(View.VISIBLE);
                    title.setText(activity.title);
                } else {
                    title.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(activity.sub_title)) {
                    subTitle.setVisibility(View.VISIBLE);
                    subTitle.setText(activity.sub_title);
                } else {
                    subTitle.setVisibility(View.GONE);
                }
            }
        }
    }
}
