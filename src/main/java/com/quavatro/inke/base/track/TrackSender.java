package com.quavatro.inke.base.track;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Implementations must call exactly one of the runnables. onSuccess recycles the list and onError
 * puts it back in the queue, so calling both, or neither, either reuses pooled objects or leaves
 * them stuck.
 */
public interface TrackSender {

    /**
     * 发送埋点
     *
     * @param list 埋点的内容, data元素, 来自 {@link TrackDataProvider#create(Object)}
     * @param onSuccess 成功的回调
     * @param onError 失败的回调
     */
    void send(@NonNull List<TrackData> list, @NonNull Runnable onSuccess, @NonNull Runnable onError);
}
