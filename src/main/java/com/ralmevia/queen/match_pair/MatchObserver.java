/*
 * Abstract JsonEventObserver that parses each event's JSON as a MatchLikeEntity. For type
 * topic_reply, in any letter case, it copies content and peer_id into a TopicPushEntity and passes
 * it to replyTopicPush, which subclasses implement.
 */
package com.ralmevia.queen.match_pair;

import android.support.annotation.NonNull;

import com.ralmevia.queen.entity.MatchLikeEntity;
import com.ralmevia.queen.event.JsonEventObserver;
import com.ralmevia.queen.topic.entity.TopicPushEntity;
import com.quavatro.ingkee.base.utils.json.JsonUtils;
import com.quavatro.ingkee.base.utils.log.AppLogger;

import org.json.JSONObject;

public abstract class MatchObserver extends JsonEventObserver {

    private static final String TAG = "MatchObserver";

    @Override
    public void onEvent(@NonNull String eventName, @NonNull JSONObject data) {
        // eventName is never examined; the type field inside the data decides, and a null parse
        // result ends handling.
        MatchLikeEntity matchLikeEntity = JsonUtils.fromJson(data.toString(), MatchLikeEntity.class);
        if (matchLikeEntity == null) {
            return;
        }

        if ("topic_reply".equalsIgnoreCase(matchLikeEntity.type)) {
            AppLogger.info(true, TAG + "回复话题 " + matchLikeEntity.peer_id);
            TopicPushEntity entity = new TopicPushEntity();
            entity.content = matchLikeEntity.content;
            entity.peer_id = matchLikeEntity.peer_id;
            replyTopicPush(entity);
        }
    }

    public abstract void replyTopicPush(TopicPushEntity push);
}
