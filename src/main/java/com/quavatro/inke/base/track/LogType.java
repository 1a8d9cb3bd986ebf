/*
 * Lists the tracking event categories and maps each one to the lowercase name stored in
 * TrackData.type, which getName looks up.
 */
package com.quavatro.inke.base.track;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.base.utils.collection.CollectionUtils;

import java.util.Map;

public enum LogType implements ProguardKeep {
    Click,
    Visit,
    Basic,
    Quality,
    Action,
    Batch,
    Other;

    /**
     * 埋点类型对应的名字
     */
    public static final Map<LogType, String> type2NameMap = CollectionUtils.mapOf(
            CollectionUtils.pair(Click, "click"),  // 点击
            CollectionUtils.pair(Visit, "visit"),  // 访问
            CollectionUtils.pair(Basic, "basic"),  // 基础数据
            CollectionUtils.pair(Quality, "quality"),
            CollectionUtils.pair(Action, "action"), // 行为
            CollectionUtils.pair(Batch, "batch"),
            CollectionUtils.pair(Other, "other")  // 其他
            );

    /**
     * 获取指定类型的埋点名字
     */
    public static String getName(LogType logType) {
        // Every current constant has an entry. A constant added without a matching pair here makes
        // getName return null, because Map.get returns null for a missing key.
        return type2NameMap.get(logType);
    }
}
