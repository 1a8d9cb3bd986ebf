package com.quavatro.inke.base.track;

import android.support.annotation.NonNull;

public interface TrackDataProvider {

    /**
     * 生成 TrackData, 一般用于将要发送的埋点添加上额外信息.
     * 后续生命周期可以使用 {@link TrackDataPool} 缓存优化内存, 而不需要每次都是新的对象.
     *
     * @param obj info对象
     * @return 用于发送到服务器的完整data
     */
    @NonNull
    TrackData create(@NonNull Object obj);

    /**
     * 回收{@link TrackData}所占用的内存
     */
    void recycle(TrackData data);
}
