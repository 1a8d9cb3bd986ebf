/*
 * Keeps the hot activity list and merges later pages in without repeating an activity_id it
 * already holds. getLastId gives the activity_id of the last entry for paging. getHotList never
 * returns null, because it creates an empty list on demand.
 */
package com.ralmevia.queen.topic.model2;

import com.ralmevia.queen.topic.TopicContract;
import com.ralmevia.queen.topic.entity.hot.TopicHotListEntity;

import java.util.ArrayList;
import java.util.List;

public class TopicHotModel implements TopicContract.HotListData {

    private List<TopicHotListEntity> hotList;

    @Override
    public void setHotList(final List<TopicHotListEntity> data) {
        this.hotList = data;
    }

    @Override
    public void appendHotList(final List<TopicHotListEntity> data) {
        // The list is created here so the first append works even if nothing, or null, was set
        // before.
        if (this.hotList == null) {
            hotList = new ArrayList<TopicHotListEntity>();
        }
        mergeHotList(data);
    }

    private void mergeHotList(final List<TopicHotListEntity> data) {
        if (data == null) {
            return;
        }
        // Each incoming entry is checked against the whole current list, including entries added
        // earlier in this loop. Example: held ids [1,2] and incoming [2,3,3] leaves [1,2,3]. A
        // null incoming entry never matches anything and is appended.
        for (TopicHotListEntity e : data) {
            boolean isHas = false;
            for (TopicHotListEntity i : hotList) {
                if (e != null && i != null  && e.activity_id == i.activity_id) {
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                hotList.add(e);
            }
        }

    }

    @Override
    public List<TopicHotListEntity> getHotList() {
        if (hotList == null) {
            hotList = new ArrayList<TopicHotListEntity>();
        }
        return hotList;
    }

    @Override
    public long getLastId() {
        if (hotList == null || hotList.size() == 0) {
            return 0;
        }
        TopicHotListEntity entity = hotList.get(hotList.size() - 1);
        // Returns 0 for an empty list or a null last entry.
        return entity != null ? entity.activity_id : 0;
    }


}
