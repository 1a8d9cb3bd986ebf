/*
 * Turns a vendor notification tap into an app page launch: the JSON payload is parsed into a
 * BasePushMsgEntity and handed to PushNotifier in launch mode, tagged with the channel's source.
 * Each NotifyPushChannel constant carries that source tag.
 */
package com.ralmevia.queen.push.notify;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralmevia.queen.push.PushNotifier;
import com.ralmevia.queen.push.entity.BasePushMsgEntity;
import com.ralmevia.queen.push.handler.PushMessageDispatcher;

/** A tap on a vendor-shown notification: opens the push's page at once, as the push's type routes it. */
public class NotifyPushCenter {

    public enum NotifyPushChannel {
        /**
         * The source is the dispatcher's TYPE_10 tag, which PushNotifier receives as the push's
         * origin.
         */
        VPush(PushMessageDispatcher.TYPE_10);

        final String source;

        NotifyPushChannel(String source) {
            this.source = source;
        }
    }

    public static void dispatch(Context context, String json, NotifyPushChannel channel) {
        // A null or empty payload is dropped before parsing.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        BasePushMsgEntity entity = JSON.parseObject(json, BasePushMsgEntity.class);
        // A payload that parses without a type cannot be routed, so nothing is shown; the raw JSON
        // is passed on along with the parsed entity.
        if (entity != null && entity.getType() != null) {
            PushNotifier.getInstance().showPush(PushNotifier.MODE_LAUNCH, context, json, entity, channel.source);
        }
    }
}
