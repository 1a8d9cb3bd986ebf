package com.ralmevia.queen.topic.entity.hot;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * One hot-topic activity (its page is not part of this version).
 */
public class TopicHotListEntity implements ProguardKeep {
}
