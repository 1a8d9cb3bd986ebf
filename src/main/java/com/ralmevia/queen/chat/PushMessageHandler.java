/*
 * Routes push JSON events by their "type" field. "message" is parsed with fastjson into
 * ChatPushMsgEntity, wrapped in a MsgComeEvent and passed to onMessageCome. "tips" is parsed into
 * PushTipEntity and passed to onTipPush. Any other or missing type (optString then yields "") is
 * ignored. Subclasses supply both handlers.
 */
package com.ralmevia.queen.chat;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralmevia.queen.chat.entity.ChatPushMsgEntity;
import com.ralmevia.queen.chat.entity.PushTipEntity;
import com.ralmevia.queen.chat.event.MsgComeEvent;
import com.ralmevia.queen.event.JsonEventObserver;

import org.json.JSONObject;

/**
 * 处理来自 Push 的消息
 */
public abstract class PushMessageHandler extends JsonEventObserver {


    @Override
    public void onEvent(@NonNull String name, @NonNull JSONObject json) {
        String type = json.optString("type");
        if (TextUtils.equals("message", type)) {
            // The whole event JSON is re-serialized to a string and parsed again into the entity.
            ChatPushMsgEntity chatPushMsgEntity = JSON.parseObject(json.toString(), ChatPushMsgEntity.class);
            MsgComeEvent event = new MsgComeEvent();
            event.mMsgEntity = chatPushMsgEntity;
            onMessageCome(event);
        } else if (TextUtils.equals("tips", type)) {
            PushTipEntity tipEntity = JSON.parseObject(json.toString(), PushTipEntity.class);
            onTipPush(tipEntity);
        }
    }

    public abstract void onTipPush(PushTipEntity tipEntity);

    public abstract void onMessageCome(MsgComeEvent event);
}
