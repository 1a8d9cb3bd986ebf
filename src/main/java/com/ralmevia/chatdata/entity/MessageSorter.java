/*
 * Comparator that sorts messages ascending by msgid, then by seq_id.
 */
package com.ralmevia.chatdata.entity;

import java.util.Comparator;

/**
 * 消息按 msgid、seq_id 升序排列（旧的在前）
 */
public class MessageSorter implements Comparator<IChatMessage> {
    @Override
    public int compare(IChatMessage o1, IChatMessage o2) {
        int result = Long.compare(o1.getMsgid(), o2.getMsgid());
        // A tie on msgid falls back to seq_id, so 5/2 sorts before 5/7.
        return result != 0 ? result : Long.compare(o1.getSeq_id(), o2.getSeq_id());
    }
}
