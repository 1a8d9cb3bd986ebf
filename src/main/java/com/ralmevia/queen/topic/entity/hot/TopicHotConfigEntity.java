package com.ralmevia.queen.topic.entity.hot;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.List;

/**
 * Look of a hot-topic activity: label, pictures, nav bar colour and description rows.
 */
public class TopicHotConfigEntity implements ProguardKeep {
    public String topic_label;
    public String image;
    public String thumbnail;
    public String flag_image;
    /**
     * Kept as a String; it must be parsed before it can tint the bar.
     */
    public String nav_bar_bg_color;
    public List<TopicActivityDes> activity_des;
}
