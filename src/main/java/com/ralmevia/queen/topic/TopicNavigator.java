/*
 * Builds the Intents for the topic screens, putting each argument under the key the target screen
 * reads. startCreate and startSingReply accept any Context and add FLAG_ACTIVITY_NEW_TASK when it
 * is not an Activity, because Android requires a new task to start an activity from a non-activity
 * context. startLikeSuccess and startMyDetail need an Activity and return silently on null.
 * startLikeSuccess also asks for a result under the given requestCode.
 */
package com.ralmevia.queen.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralmevia.queen.topic.activity.TopicCreateActivity;
import com.ralmevia.queen.topic.activity.TopicDetailActivity;
import com.ralmevia.queen.topic.activity.TopicLikeSuccessActivity;
import com.ralmevia.queen.topic.activity.TopicSingReplyActivity;
import com.ralmevia.queen.topic.entity.TopicCreateParam;
import com.ralmevia.queen.topic.entity.TopicRecEntity;

/**
 * Starts the topic pages.
 */
public class TopicNavigator {

    public static void startCreate(Context context, TopicCreateParam param) {
        Intent intent = new Intent(context, TopicCreateActivity.class);
        // The create screen reads this back with getSerializableExtra and casts it, so the param
        // travels as a Serializable extra.
        intent.putExtra(TopicCreateActivity.PARAM_KEY, param);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startSingReply(Context context, TopicRecEntity entity, int from) {
        Intent intent = new Intent(context, TopicSingReplyActivity.class);
        intent.putExtra(TopicKeys.REC_ENTITY_KEY, entity);
        intent.putExtra(TopicKeys.FROM_KEY, from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startLikeSuccess(Activity activity, TopicRecEntity entity, int count, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TopicLikeSuccessActivity.class);
        intent.putExtra(TopicKeys.REC_ENTITY_KEY, entity);
        intent.putExtra(TopicKeys.SUCCESS_COUNT_KEY, count);
        // The result comes back to the caller's onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startMyDetail(Activity activity, long topicId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TopicDetailActivity.class);
        // The detail screen reads this with a default of 0, which is what it uses when the extra
        // is missing.
        intent.putExtra(TopicDetailActivity.TOPIC_ID_KEY, topicId);
        activity.startActivity(intent);
    }
}
