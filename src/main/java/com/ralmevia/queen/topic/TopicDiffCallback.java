/*
 * Compares two recommended-topic lists for DiffUtil. Rows count as the same card when their
 * topic-id/uid keys are equal. Their contents count as unchanged only when both positions hold the
 * very same object. A null list counts as empty.
 */
package com.ralmevia.queen.topic;

import android.support.v7.util.DiffUtil;

import com.ralmevia.queen.topic.entity.TopicRecEntity;

import java.util.List;

/**
 * Diff of two recommended-topic lists; items are the same card when their "topicId_uid" keys match.
 */
public class TopicDiffCallback extends DiffUtil.Callback {
    private final List<TopicRecEntity> oldList;
    private final List<TopicRecEntity> newList;

    public TopicDiffCallback(List<TopicRecEntity> oldList, List<TopicRecEntity> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return key(oldList.get(oldItemPosition)).equals(key(newList.get(newItemPosition)));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // This is reference equality, so an equal but re-fetched object is reported as changed and
        // its row is rebound.
        return oldList.get(oldItemPosition) == newList.get(newItemPosition);
    }

    private static String key(TopicRecEntity entity) {
        if (entity == null || entity.topic_info == null || entity.user_info == null) {
            // An incomplete entry falls back to its identity hash, so in practice it matches only
            // itself. Every null entry gives 0, so null entries match each other.
            return String.valueOf(System.identityHashCode(entity));
        }
        // For example, topic 42 with uid 7 gives the key "42_7".
        return entity.topic_info.topic_id + "_" + entity.user_info.uid;
    }
}
