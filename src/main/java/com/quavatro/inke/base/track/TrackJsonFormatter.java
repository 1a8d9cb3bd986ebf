/*
 * Turns a list of tracking records into newline-separated JSON, one object per line, dropping any
 * element that fails to serialize.
 */
package com.quavatro.inke.base.track;

import android.support.annotation.NonNull;

import com.quavatro.ingkee.base.utils.collection.CollectionUtils;
import com.quavatro.ingkee.base.utils.guava.TextJoiner;
import com.quavatro.ingkee.base.utils.json.JsonUtils;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.base.utils.text.StringUtils;

import java.util.List;

import rx.functions.Func1;

public class TrackJsonFormatter {

    private TrackJsonFormatter() {
    }

    /**
     * 将埋点列表, 转换为多行json. 即每一行是一个完整的json
     *
     * @param list 要发送的埋点列表
     * @return 多行json
     */
    @NonNull
    public static <T> String toJsonLines(@NonNull List<? extends T> list) {
        return TextJoiner.on("\n").skipNulls().join(CollectionUtils.map(list, new Func1<T, String>() {
            @Override
            public String call(T from) {
                // An empty or failed conversion is logged with a stack trace and mapped to null,
                // which skipNulls then drops. For three items where the second fails, the output
                // is two lines joined by one newline.
                final String json = JsonUtils.toJson(from);
                if (StringUtils.isEmpty(json)) {
                    AppLogger.error(new RuntimeException("TRACE"), "转换为json 失败，from: %s, json: %s", from, json);
                    return null;
                }
                return json;
            }
        }));
    }
}
