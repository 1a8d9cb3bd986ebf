/*
 * Stores one topic's detail together with its reply and like lists, their totals and their paging
 * offsets, filled in by the detail presenters from network pages. Lists are replaced on refresh
 * and extended on load-more. The last-id getters give the cursor for the next request. Each total
 * or offset setter writes a field that only its matching getter reads.
 */
package com.ralmevia.queen.topic.model2;

import com.ralmevia.queen.topic.TopicContract;
import com.ralmevia.queen.topic.entity.TopicDetailEntity;
import com.ralmevia.queen.topic.entity.TopicDetailLikeEntity;
import com.ralmevia.queen.topic.entity.TopicDetailReplyEntity;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailModel implements TopicContract.TopicDetailData {
    private TopicDetailEntity detail;
    private List<TopicDetailReplyEntity> replies =
            new ArrayList<TopicDetailReplyEntity>();
    private List<TopicDetailLikeEntity> likes =
            new ArrayList<TopicDetailLikeEntity>();
    /**
     * Written by setLikeOffset and read back by getLikeOffset.
     */
    private int replyLastPage;
    /**
     * Written by setReplyOffset and read back by getReplyOffset.
     */
    private int likeLastPage;
    /**
     * Written by setLikeTotal and read back by getLikeTotal.
     */
    private int allReplyCount;
    /**
     * Written by setReplyTotal and read back by getReplyTotal.
     */
    private int allLikeCount;

    @Override
    public void setDetail(final TopicDetailEntity data) {
        this.detail = data;
    }

    @Override
    public TopicDetailEntity getDetail() {
        return detail;
    }

    @Override
    public void setReplyList(final List<TopicDetailReplyEntity> data) {
        // Keeps the caller's list by reference; after a null is set, appendReplyList does nothing
        // until a non-null list is set.
        this.replies = data;
    }

    @Override
    public void appendReplyList(final List<TopicDetailReplyEntity> data) {
        if (this.replies != null && data != null) {
            this.replies.addAll(data);
        }
    }

    @Override
    public List<TopicDetailReplyEntity> getReplyList() {
        return replies;
    }

    @Override
    public long getLastReplyId() {
        if (replies == null || replies.size() == 0) {
            return 0;
        }
        TopicDetailReplyEntity entity = replies.get(replies.size() - 1);
        // Falls back to 0 when the list is empty, the last entry is null, or that entry has no
        // reply_info.
        return (entity == null || entity.reply_info == null) ? 0 : entity.reply_info.reply_id;
    }

    @Override
    public void setLikeList(final List<TopicDetailLikeEntity> data) {
        this.likes = data;
    }

    @Override
    public void appendLikeList(final List<TopicDetailLikeEntity> data) {
        if (this.likes != null && data != null) {
            this.likes.addAll(data);
        }
    }

    @Override
    public List<TopicDetailLikeEntity> getLikeList() {
        return likes;
    }

    @Override
    public long getLastLikeId() {
        // Returns how many likes are loaded, e.g. 20 after one page of 20; likes must be non-null,
        // since size() is called on it directly.
        return likes.size();
    }

    @Override
    public void setReplyTotal(int count) {
        this.allLikeCount = count;
    }

    @Override
    public int getReplyTotal() {
        return this.allLikeCount;
    }

    @Override
    public void setLikeTotal(int count) {
        this.allReplyCount = count;
    }

    @Override
    public int getLikeTotal() {
        return this.allReplyCount;
    }

    @Override
    public void setReplyOffset(int offset) {
        this.likeLastPage = offset;
    }

    @Override
    public int getReplyOffset() {
        return likeLastPage;
    }

    @Override
    public void setLikeOffset(int offset) {
        this.replyLastPage = offset;
    }

    @Override
    public int getLikeOffset() {
        return replyLastPage;
    }
}
