/*
 * Holds a list of topics built up page by page, plus a summary entity whose counts are kept in
 * step when a topic is removed. On refresh a presenter replaces the list, on load-more it appends
 * to it, and after a deletion it calls setCursor. getLastTopicId gives the id of the last topic as
 * the cursor for the next request.
 */
package com.ralmevia.queen.topic.model2;

import android.support.annotation.NonNull;

import com.ralmevia.queen.topic.TopicColorPalette;
import com.ralmevia.queen.topic.TopicContract;
import com.ralmevia.queen.topic.entity.TopicEntity;
import com.ralmevia.queen.topic.entity.TopicMylistEntity;

import java.util.ArrayList;
import java.util.List;

public class MyTopicListModel implements TopicContract.TopicMyListData {
    private List<TopicEntity> topics = new ArrayList<TopicEntity>();
    private TopicMylistEntity mylist;

    @Override
    public void setMyListData(final TopicMylistEntity data) {
        this.mylist = data;
    }

    @Override
    public TopicMylistEntity getMyListData() {
        return this.mylist;
    }

    @Override
    public void setTopicList(final List<TopicEntity> data) {
        // The list is kept by reference and may be null; appendTopicList recreates it when it is
        // null.
        this.topics = data;
        if (null != data) {
            // only the first three topics get a color pair
            int max = data.size() > 3 ? 3 : data.size();
            for (int i = 0; i < max; i++) {
                data.get(i).colors = TopicColorPalette.colorPairAt(i);
            }
        }
    }

    @Override
    public void appendTopicList(final List<TopicEntity> data) {
        if (null == data) {
            return;
        }
        if (null == this.topics) {
            this.topics = new ArrayList<TopicEntity>();
        }
        this.topics.addAll(data);
    }

    @Override
    public void updateItem(@NonNull TopicEntity item, final int position) {
        // Inserts rather than replaces, shifting later items down; position may equal the size to
        // add at the end.
        this.topics.add(position, item);
    }

    @Override
    public void setCursor(final int position) {
        // Out-of-range positions return early, so the summary counts are left untouched.
        if (topics == null || topics.size() <=  position) {
            return;
        }
        TopicEntity topic = topics.get(position);
        if (mylist != null) {
            // Counts change only when a summary exists. Example: all_count 8 and all_reply_count
            // 30, removing a topic with reply_num 4, leaves 7 and 26.
            mylist.all_count--;
            mylist.all_reply_count -= topic.reply_num;
        }
        this.topics.remove(position);
    }

    @Override
    public List<TopicEntity> getTopicList() {
        return topics;
    }

    @Override
    public long getLastTopicId() {
        if (topics == null || topics.size() == 0) {
            return 0;
        }
        TopicEntity entity = topics.get(topics.size() - 1);
        // Returns 0 for an empty or null list, or when the last entry is null.
        return entity != null ? entity.topic_id : 0;
    }
}
