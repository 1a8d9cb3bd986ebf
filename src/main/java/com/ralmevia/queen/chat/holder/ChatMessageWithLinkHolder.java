/*
 * Binds an outgoing text message whose links are written as placeholders. The payload's content
 * string is parsed as message type 4 into a MsgTxtLink. Each entry of link_infos names a template
 * in the text, the word that replaces it, a URL and a font color. bindLinkMessage loads the avatar
 * and swaps each template for its word while tracking where the word lands. It then attaches an
 * underlined, colored clickable span per link, which reports a tracking event and opens the URL
 * through the router. Both onBind overloads lead here, after the base outgoing binding.
 */
package com.ralmevia.queen.chat.holder;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ralmevia.chatui.commons.payload.IMessage;
import com.ralmevia.chatui.messages.MessageHolders;
import com.ralmevia.common.util.PreProcessImageURL;
import com.ralmevia.fresco.FrescoLoader;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.route.UrlRouter;
import com.ralmevia.queen.chat.MessageEntityParser;
import com.ralmevia.queen.chat.entity.ChatSuperLinkEntity;
import com.ralmevia.queen.chat.entity.UiMessageEntity;
import com.ralmevia.queen.chat.entity.msg_entity.MsgTxtLink;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.track.codegen.TrackBjChatLinkClick;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageWithLinkHolder extends MessageHolders.BaseOutcomingMessageViewHolder {

    /**
     * Kept for the context that the click handlers pass to the router.
     */
    private View itemView;
    private SimpleDraweeView avatar;
    private TextView messageText;

    public ChatMessageWithLinkHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.messageUserAvatar);
        messageText = (TextView) itemView.findViewById(R.id.messageText);
    }

    @Override
    public void onBind(final int position, IMessage data) {
        bindLinkMessage(position, (UiMessageEntity) data);
    }

    @Override
    public void onBind(int position, Object data) {
        bindLinkMessage(position, (UiMessageEntity) data);
    }

    public void bindLinkMessage(int position, UiMessageEntity data) {
        super.onBind(position, data);
        if (data != null && data.getUiWithLink() != null) {
            final String content = data.getUiWithLink().content;
            final String portrait = data.getUiWithLink().portrait;
            // A null parse result, or one without link_infos, stops the bind before the avatar or
            // text is touched.
            final MsgTxtLink msgTxtLink = (MsgTxtLink) MessageEntityParser.parseMessage(4, content);
            if (msgTxtLink == null || msgTxtLink.link_infos == null) return;
            // Draws each link with an underline and its own color, and forwards clicks to the
            // given listener.
            class LinkSpan extends ClickableSpan {
                private final View.OnClickListener clickListener;
                String color;

                LinkSpan(View.OnClickListener clickListener, String color) {
                    this.clickListener = clickListener;
                    this.color = color;
                }

                @Override
                public void onClick(View widget) {
                    clickListener.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint drawState) {
                    // setFlags sets the paint's flags to the underline flag alone.
                    drawState.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    // A font color that Color.parseColor rejects is caught here. The link then
                    // keeps the paint's current color but stays underlined.
                    try {
                        drawState.setColor(Color.parseColor(color));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Holds a span with mutable offsets, so later replacements can shift it before the
            // spans are applied.
            class SpanInfo {
                LinkSpan span;
                int start;
                int end;
                int flags;

                SpanInfo(LinkSpan span, int start, int end, int flags) {
                    this.span = span;
                    this.start = start;
                    this.end = end;
                    this.flags = flags;
                }
            }
            try {
                // The avatar is loaded before the content null check, so it shows even when the
                // text is missing.
                String processedPortrait = PreProcessImageURL.scaleImageDefault(portrait);
                FrescoLoader.loadImage(avatar, processedPortrait, ImageRequest.CacheChoice.DEFAULT);
                String finalContent = msgTxtLink.content;
                if (finalContent == null) return;
                List<SpanInfo> spans = new ArrayList<>();
                for (int i = 0; i < msgTxtLink.link_infos.size(); i++) {
                    ChatSuperLinkEntity link_info = msgTxtLink.link_infos.get(i);
                    // Offsets are taken in the text as it stands after the earlier replacements,
                    // and earlier spans are moved when a later replacement lands before them, so
                    // spans line up with the final string. A missing template gives start -1,
                    // and setSpan then throws; the catch below drops the whole bind.
                    int start = finalContent.indexOf(link_info.template);
                    // Example: content "go [a] or [b]" with [a]→"here" gives start 3, end 7, delta
                    // +1 and text "go here or [b]". Then [b]→"x" gives start 11, end 12, delta -2;
                    // the earlier span at 3 stays put, and the text ends as "go here or x".
                    int end = start + link_info.word.length();
                    int delta = link_info.word.length() - link_info.template.length();
                    for (SpanInfo earlier : spans) {
                        if (earlier.start > start) {
                            earlier.start += delta;
                            earlier.end += delta;
                        }
                    }
                    // replace swaps every occurrence of the template, but the span covers only the
                    // first.
                    finalContent = finalContent.replace(link_info.template, link_info.word);
                    SpanInfo spanInfo = new SpanInfo(new LinkSpan(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = link_info.url;
                            // URLs containing "useredit" get "&enter=chat" appended before they
                            // are tracked and opened.
                            if (link_info.url != null && link_info.url.contains("useredit")) {
                                url = link_info.url + "&enter=chat";
                            }
                            TrackBjChatLinkClick event = new TrackBjChatLinkClick();
                            event.url = url;
                            TrackerReporter.report(event);
                            UrlRouter.openUrl(itemView.getContext(), url);
                        }
                    }, link_info.font_color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spans.add(spanInfo);
                }
                SpannableString spannableString = new SpannableString(finalContent);
                for (int i = 0; i < spans.size(); i++) {
                    SpanInfo spanInfo = spans.get(i);
                    spannableString.setSpan(spanInfo.span, spanInfo.start, spanInfo.end, spanInfo.flags);
                }
                // With exactly one link, a tap anywhere on the text also opens it. Otherwise the
                // listener is cleared, so a recycled row does not keep the previous message's
                // handler.
                if (msgTxtLink.link_infos.size() == 1) {
                    messageText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = msgTxtLink.link_infos.get(0).url;
                            if (msgTxtLink.link_infos.get(0).url != null && msgTxtLink.link_infos.get(0).url.contains("useredit")) {
                                url = msgTxtLink.link_infos.get(0).url + "&enter=chat";
                            }
                            TrackBjChatLinkClick event = new TrackBjChatLinkClick();
                            event.url = url;
                            TrackerReporter.report(event);
                            UrlRouter.openUrl(itemView.getContext(), url);
                        }
                    });
                } else {
                    messageText.setOnClickListener(null);
                }
                messageText.setText(spannableString);
                // LinkMovementMethod is what delivers touches on the text to the ClickableSpans.
                messageText.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
