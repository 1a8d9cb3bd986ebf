/*
 * Holds recommended topic entries and a page index, and merges new pages in so that a topic and
 * user pair already held is not added twice. mergeRecList tells the caller whether the incoming
 * page added nothing new.
 */
package com.ralmevia.queen.topic.model2;

import android.text.TextUtils;

import com.ralmevia.queen.topic.TopicContract;
import com.ralmevia.queen.topic.entity.TopicRecEntity;

import java.util.ArrayList;
import java.util.List;

public class TopicRecModel implements TopicContract.TopicRecListData {
    private List<TopicRecEntity> recList = new ArrayList<TopicRecEntity>();
    private int page;

    @Override
    public List<TopicRecEntity> getRecList() {
        return recList;
    }

    @Override
    public void setRecList(final List<TopicRecEntity> data) {
        this.recList = data;
    }

    @Override
    public boolean mergeRecList(final List<TopicRecEntity> data) {
        return mergeRecs(data);
    }


    public boolean mergeRecs(final List<TopicRecEntity> data) {
        if (data == null) {
            // A null page counts as fully merged.
            return true;
        }
        boolean isAllMerged = true;
        for (final TopicRecEntity i : data) {
            boolean merged = false;
            for (final TopicRecEntity j : recList) {
                if (i.topic_info != null && i.user_info != null && j.topic_info != null && j.user_info != null) {
                    // The key joins topic_id and uid with an underscore. If either side lacks
                    // topic_info or user_info the pair never matches, so such items are always
                    // appended.
                    final String topicID = i.topic_info.topic_id + "_" + i.user_info.uid;
                    final String recID = j.topic_info.topic_id + "_" + j.user_info.uid;
                    if (TextUtils.equals(topicID, recID)) {
                        merged = true;
                        break;
                    }
                }

            }
            if (!merged) {
                recList.add(i);
                isAllMerged = false;
            }
        }
        // True only when every incoming item was already held. Example: held [5_1] and incoming
        // [5_1, 6_2] appends 6_2 and returns false.
        return isAllMerged;
    }

    @Override
    public void setRecIndex(final int page) {
        this.page = page;
    }

    @Override
    public int getRecOffset() {
        return page;
    }

    @Override
    public void setRecOffset(final int index) {
        // An index at or past the end of the list is ignored.
        if (recList.size() > index) {
            recList.remove(index);
        }
    }

    @Override public void updateRecItem(final TopicRecEntity item, final int newIndex) {
        // Inserts at newIndex and shifts the later items down.
        recList.add(newIndex, item);
    }
}
