/*
 * Shows an incoming chat message that carries a user card, then refreshes that card from the
 * network. bindCard parses the card JSON stored in the message and shows it right away. It then
 * asks ChatNetManager for the peer's current card. A successful reply is drawn through showCard
 * and also serialized back into the locally stored message. The boundEntity field links the bind
 * step to the async callback: a reply that arrives after the holder is rebound to another message
 * is not drawn, though the save to storage still runs.
 */
package com.ralmevia.queen.chat.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ralmevia.chatdata.ChatDataManager;
import com.ralmevia.chatdata.entity.ChatMessage;
import com.ralmevia.chatui.commons.payload.IMessage;
import com.ralmevia.chatui.messages.MessageHolders;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.util.PreProcessImageURL;
import com.ralmevia.fresco.FrescoLoader;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.PageLauncher;
import com.ralmevia.queen.base.widget.TagFlowLayout;
import com.ralmevia.queen.base.widget.TagFlowAdapter;
import com.ralmevia.queen.chat.ChatNetManager;
import com.ralmevia.queen.chat.MessageEntityParser;
import com.ralmevia.queen.chat.entity.ChatTagContentEntity;
import com.ralmevia.queen.chat.entity.MessageUserCardResult;
import com.ralmevia.queen.chat.entity.UiMessageEntity;
import com.ralmevia.queen.chat.entity.UserCardDscEntity;
import com.ralmevia.queen.chat.entity.msg_entity.MsgCard;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import java.lang.ref.SoftReference;
import java.util.Arrays;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class InComingChatCardHolder extends MessageHolders.BaseIncomingMessageViewHolder {

    /**
     * Held softly; bindCard and showCard do nothing once the context has been cleared.
     */
    private SoftReference<Context> contextRef;
    private SimpleDraweeView avatar;
    private TextView nickText;
    private TextView introduceText;
    private TextView attributeText;
    private TextView noticeText;
    private TagFlowLayout tagLayout;
    private View linkView;
    private TextView linkText;
    /**
     * Last entity passed to bindCard. The network callback compares it by reference with the
     * entity it was started for, to detect that the recycled holder now shows a different message.
     */
    private UiMessageEntity boundEntity;



    public InComingChatCardHolder(View itemView) {

        super(itemView);
        contextRef = new SoftReference<>(itemView.getContext());
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.messageUserAvatar);
        nickText = (TextView) itemView.findViewById(R.id.nick);
        introduceText = (TextView) itemView.findViewById(R.id.introduce_content);
        attributeText = (TextView) itemView.findViewById(R.id.attribute);
        noticeText = (TextView) itemView.findViewById(R.id.notice_content);
        tagLayout = (TagFlowLayout) itemView.findViewById(R.id.tags);
        linkView = itemView.findViewById(R.id.card_link);
        linkText = (TextView) itemView.findViewById(R.id.link_content);
    }

    @Override
    public void onBind(int position, IMessage message) {
        this.bindCard(position, (UiMessageEntity) message);
    }

    @Override
    public void onBind(int position, Object o) {
        this.bindCard(position, (UiMessageEntity) o);
    }

    public void bindCard(int position, final UiMessageEntity entity) {
        // Assigned before the early returns, so even an unusable entity replaces the previous one
        // and any pending reply for the old message skips its redraw.
        boundEntity = entity;
        if(contextRef == null || contextRef.get() == null) return;
        if(entity == null || entity.getUiCard() == null) return;
        String content = entity.getUiCard().content;
        final int peerId = entity.getUiCard().peer_id;
        // When the stored content cannot be parsed into a MsgCard, nothing is drawn and no network
        // request is made.
        final MsgCard card = (MsgCard) MessageEntityParser.parseMessage(3, content);
        if(card == null) return;
        // The stored card is drawn first, so the views have content while the request is in
        // flight.
        showCard(peerId,card);

        // Fetch the latest card, show it and write its content back into the stored message
        ChatNetManager.instance
                .getUserCard(peerId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<RspQueenDefault<MessageUserCardResult>>() {
                    @Override
                    public void call(RspQueenDefault<MessageUserCardResult> rspQueenDefault) {
                        logResult(rspQueenDefault);
                    }

                    public void logResult(RspQueenDefault<MessageUserCardResult> rspDefault){
                        boolean flag = rspDefault.isSuccess;
                        return;
                    }
                })
                .filter(new Func1<RspQueenDefault<MessageUserCardResult>, Boolean>() {
                    @Override
                    public Boolean call(RspQueenDefault<MessageUserCardResult> rspQueenDefault) {
                        return isValid(rspQueenDefault);
                    }

                    // Only successful responses with a non-null result and non-null card content
                    // pass. Any other response ends the chain with no redraw and no save.
                    public Boolean isValid(RspQueenDefault<MessageUserCardResult> rspDefault){
                        return rspDefault.isSuccess
                        && rspDefault.getResultEntity() != null
                                && rspDefault.getResultEntity().content != null;
                    }
                })
                .doOnNext(new Action1<RspQueenDefault<MessageUserCardResult>>() {
                    @Override
                    public void call(RspQueenDefault<MessageUserCardResult> rspQueenDefault) {
                        showContent(rspQueenDefault);
                    }

                    // Runs on the main thread because of the earlier observeOn, which showCard
                    // needs since it changes views.
                    public void showContent(RspQueenDefault<MessageUserCardResult> rspDefault){
                        // A reference check: if this holder was rebound meanwhile, drawing here
                        // would put another message's card into the current row.
                        if(boundEntity != entity) return;
                        showCard(peerId,rspDefault.getResultEntity().content);
                    }
                })
                .flatMap(new Func1<RspQueenDefault<MessageUserCardResult>, Observable<?>>() {
                    @Override
                    public Observable<?> call(RspQueenDefault<MessageUserCardResult> rspQueenDefault) {
                        return queryAndSave(rspQueenDefault);
                    }

                    // Finds the stored copy of this message by peer id, message id converted to a
                    // long, and sequence id.
                    public Observable<?> queryAndSave(final RspQueenDefault<MessageUserCardResult> rspDefault){
                        return ChatDataManager.getInstance()
                                .queryMessage(peerId, Long.valueOf(entity.getMsgUiId()), entity.getMsgUiSeqId())
                                .flatMap(new Func1<ChatMessage, Observable<?>>() {
                                    @Override
                                    public Observable<?> call(ChatMessage chatMessage) {
                                        return updateMessage(chatMessage);
                                    }
                                    public Observable<ChatMessage> updateMessage(ChatMessage message){
                                        if(message != null) {
                                            // The fresh card replaces the stored content as JSON,
                                            // so a later bind parses the updated card instead of
                                            // the original one.
                                            message.setContent(JSON.toJSONString(rspDefault.getResultEntity().content));
                                            return ChatDataManager.getInstance().saveMessages(peerId, Arrays.asList(message));
                                        }else{
                                            // When no stored message matches, the stream completes
                                            // without saving anything.
                                            return Observable.empty();
                                        }
                                    }
                                });
                    }
                })
                .subscribe(new DefaultSubscriber<Object>("getMsgUserCard detail"));
    }

    /**
     * Fills every part of the card. Each optional part is shown only when it has a value and is
     * explicitly hidden otherwise, because reused item views would otherwise keep the previous
     * card's state.
     */
    private void showCard(int peerId,final MsgCard card){
        if(contextRef == null || contextRef.get() == null) return;
        // The avatar is loaded on every call, even when the portrait is empty, after the URL goes
        // through PreProcessImageURL's default scaling.
        FrescoLoader.loadImage(avatar, PreProcessImageURL.scaleImageDefault(card.portrait), ImageRequest.CacheChoice.DEFAULT);
        if(!TextUtils.isEmpty(card.nick)){
            nickText.setText(card.nick);
            nickText.setVisibility(View.VISIBLE);
        }else{
            nickText.setVisibility(View.GONE);
        }

        if(card.link != null && !TextUtils.isEmpty(card.link.content)) {
            linkView.setVisibility(View.VISIBLE);
            linkText.setText(card.link.content);
            // A fresh listener is set on each bind and captures this card, so a click opens this
            // card's link url and not one from an earlier bind.
            linkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PageLauncher.openWebPage(view.getContext(), card.link.url,"不就");
                }
            });
        }else{
            linkView.setVisibility(View.GONE);
        }

        final UserCardDscEntity desc = card.desc;
        // With no description, the attribute, intro, notice and tag views are hidden.
        if(desc == null) {
            attributeText.setVisibility(View.GONE);
            introduceText.setVisibility(View.GONE);
            noticeText.setVisibility(View.GONE);
            tagLayout.setVisibility(View.GONE);
            return;
        }
        // Attribute, intro and notice each follow the same rule: the text is set and shown when
        // non-empty, and hidden when null or "".
        if(!TextUtils.isEmpty(desc.attribute)){
            attributeText.setText(desc.attribute);
            attributeText.setVisibility(View.VISIBLE);
        }else{
            attributeText.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(desc.introduce_content)){
            introduceText.setText(desc.introduce_content);
            introduceText.setVisibility(View.VISIBLE);
        }else{
            introduceText.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(desc.notice_content)){
            noticeText.setText(desc.notice_content);
            noticeText.setVisibility(View.VISIBLE);
        }else{
            noticeText.setVisibility(View.GONE);
        }

        if(desc.attribute_tags != null && !desc.attribute_tags.isEmpty()){
            tagLayout.setVisibility(View.VISIBLE);
            // transTag is applied to each tag in place on the card's own list. Any later showCard
            // with the same card object therefore sees the already-transformed entries.
            for(int i=0; i< desc.attribute_tags.size(); i++){
                ChatTagContentEntity chatTagContentEntity = desc.attribute_tags.get(i);
                chatTagContentEntity.transTag();
                desc.attribute_tags.set(i, chatTagContentEntity);
            }
            // Checked again because the soft reference can be cleared after the check at the top
            // of this method.
            if(contextRef.get() != null) {
                TagFlowAdapter.bindTags(this.contextRef.get(), tagLayout, desc.attribute_tags, R.layout.item_chat_like_text, 2);
            }
        }
        else {
            tagLayout.setVisibility(View.GONE);
        }

    }

}
