package com.ralmevia.queen.topic.entity.hot;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * One description row of a hot-topic activity.
 */
public class TopicActivityDes implements ProguardKeep {
    /**
     * One title with its text, as one row of activity_des.
     */
    public String title;
    public String content;
}
