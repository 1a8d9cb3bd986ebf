/*
 * Renders the reply part of an incoming topic message as text, a voice duration or a sized image,
 * chosen by reply.content_type, then loads the other user's avatar. bind takes one branch per
 * type. Types 0 and 3 show text, and 3 also shows hiLogo. Type 1 shows a voice duration in whole
 * seconds. Types 2 and 4 show a picture whose layout size is scaled from the reported dimensions
 * before it loads. Any other type value changes no visibility.
 */
package com.ralmevia.queen.chat.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ralmevia.chatui.emoji.EmojiconTextView;
import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.entity.msg_entity.MsgTopic;
import com.ralmevia.queen.topic.entity.TopicContent;
import com.ralmevia.queen.util.ImageLoadUtil;
import com.quavatro.ingkee.base.utils.AppUtils;

public class ChatTopicReplyIncomeView extends FrameLayout {

    public EmojiconTextView replyContent;

    private View voiceContainer;

    private SimpleDraweeView avatar;

    public TextView durationText;

    private SimpleDraweeView imageView;

    private ImageView hiLogo;


    /**
     * Upper bound in pixels for both image sides, read from a dimension resource when the view is
     * constructed.
     */
    private int maxImageWidth = AppUtils.getResources().getDimensionPixelSize(R.dimen.message_img_max_width);

    public ChatTopicReplyIncomeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public ChatTopicReplyIncomeView(@NonNull Context context) {
        this(context, null);
    }

    public ChatTopicReplyIncomeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.chat_topic_reply_income_layout, this);
        replyContent = (EmojiconTextView)v.findViewById(R.id.reply_content);
        voiceContainer = v.findViewById(R.id.voice_container);
        avatar = (SimpleDraweeView)v.findViewById(R.id.messageUserAvatar);
        durationText = (TextView)v.findViewById(R.id.voice_duration);
        imageView = (SimpleDraweeView)v.findViewById(R.id.image);
        hiLogo = (ImageView)v.findViewById(R.id.hi_logo);
    }

    public void bind(MsgTopic topic) {
        if (topic != null) {
            // Without a reply or its content, only the avatar is loaded, and the reply views keep
            // whatever visibility an earlier bind left.
            if (null != topic.reply && null != topic.reply.content) {
                TopicContent content = topic.reply.content;
                if (topic.reply.content_type == 0 || topic.reply.content_type == 3) {
                    replyContent.setVisibility(View.VISIBLE);
                    voiceContainer.setVisibility(View.GONE);
                    //隐藏图片显示文字内容。
                    if (!TextUtils.isEmpty(content.text)) {
                        replyContent.setText(content.text);
                    }
                    //话题打招呼特殊处理
                    hiLogo.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(content.text)) {
                        replyContent.setText(content.text);
                    }
                    if (topic.reply.content_type == 3) {
                        hiLogo.setVisibility(View.VISIBLE);
                    }
                } else if (topic.reply.content_type == 1) {
                    //语音隐藏文字内容
                    replyContent.setVisibility(View.GONE);
                    voiceContainer.setVisibility(View.VISIBLE);
                    hiLogo.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);

                    // Milliseconds are rounded up to whole seconds. 2500 gives 2 with remainder
                    // 500, shown as 3"; 3000 shows exactly 3"; 0 shows 0".
                    int remainder = content.duration % 1000;
                    int num = content.duration / 1000;
                    if (remainder > 0) num += 1;
                    StringBuffer duration = new StringBuffer(num + "\"");
                    durationText.setText(duration);

                } else if (topic.reply.content_type == 2 || topic.reply.content_type == 4) {
                    replyContent.setVisibility(View.GONE);
                    voiceContainer.setVisibility(View.GONE);
                    hiLogo.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();

                    // A zero dimension would make the ratios below divide by zero. In that case
                    // the branch loads only the avatar and returns, skipping the image layout and
                    // the picture load.
                    if (content.width == 0 || content.height == 0) {
                        if (null != topic.other_user) {
                            ImageLoadUtil.loadThumbnail(topic.other_user.portrait, avatar, R.drawable.default_head);
                        }
                        return;
                    }
                    // Narrow images are first widened to the maximum, with the height scaled to
                    // keep the ratio; this can push the height past the maximum.
                    if (content.width < maxImageWidth) {
                        params.width = maxImageWidth;
                        params.height = content.height * maxImageWidth / content.width;
                    }

                    // Anything that reaches the limit is then fitted so its longer side equals the
                    // maximum, with the scaled side truncated by integer division. With a 300 px
                    // limit: 200×100 becomes 300×150 and stays; 100×400 becomes 300×1200, then
                    // 75×300; 600×400 becomes 300×200.
                    if (content.width >= maxImageWidth || content.height >= maxImageWidth || params.height > maxImageWidth) {
                        if (content.width > content.height) {
                            params.width = maxImageWidth;
                            params.height = content.height * maxImageWidth / content.width;

                        } else {
                            params.height = maxImageWidth;
                            params.width = content.width * maxImageWidth / content.height;
                        }

                    }

                    imageView.setLayoutParams(params);

                    // The listener only forwards to BaseControllerListener, so load results do not
                    // change the layout set above.
                    ImageLoadUtil.loadPicWithListener(content.url, imageView, new BaseControllerListener() {
                        @Override
                        public void onFinalImageSet(
                                String id,
                                @Nullable Object imageInfo,
                                @Nullable Animatable animatable) {
                            onFinalImage(id, (ImageInfo)imageInfo, animatable);
                        }

                        public void onFinalImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                        }
                    });
                }
            }

            // Reached for every type except the zero-size image case, which loaded the avatar
            // itself before returning.
            if (null != topic.other_user) {
                ImageLoadUtil.loadThumbnail(topic.other_user.portrait, avatar, R.drawable.default_head);
            }
        }

    }
}
