/*
 * Buffers tracking records and hands them to a TrackSender in batches. This happens on a timer on
 * a shared handler thread, and immediately for realtime events or within realtimeWindowMs of
 * construction. A flush drains the buffer under the lock and sends the batch. On success it
 * notifies the static recycle callbacks and recycles each record through the TrackDataProvider; on
 * failure the batch goes back to the front of the buffer. The buffer is capped at maxBufferSize,
 * and the oldest records are dropped first.
 */
package com.quavatro.inke.base.track;

import android.os.Handler;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.quavatro.ingkee.base.utils.concurrent.ThreadPools;
import com.quavatro.ingkee.base.utils.guava.Preconditions;
import com.quavatro.ingkee.base.utils.log.AppLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 埋点上报
 */
public class TrackReporter {

    /**
     * Each run flushes, and flush itself reschedules the next run.
     */
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            AppLogger.debug("定时发送埋点，timeSpan: %s", flushIntervalMs);
            flush();
        }
    };

    /**
     * Guards buffer: every read or change of buffer, including trimming, happens while holding it.
     */
    private final Object lock = new Object();

    /**
     * 等待发送的埋点数据
     */
    private final List<TrackData> buffer = new ArrayList<>(200);

    /**
     * 用于定时的上报埋点数据
     */
    private final Handler handler;

    private final TrackSender uploader;
    private final TrackDataProvider recycler;

    /**
     * 定时发送的时间间隔
     */
    private final long flushIntervalMs;

    /**
     * 埋点的初始化时间
     */
    private final long startTime;

    /**
     * 实时发送上报的有效时间
     */
    public static volatile long realtimeWindowMs = TimeUnit.SECONDS.toMillis(15);

    /**
     * 最大可以缓存的埋点数量
     */
    public volatile static int maxBufferSize = 5000;

    /**
     * Static, so callbacks registered through any reporter are notified whenever any reporter
     * recycles. The LinkedHashSet keeps registration order and rejects duplicates.
     */
    private static final Set<RecycleCallback> recycleCallbacks = Collections.synchronizedSet(new LinkedHashSet<RecycleCallback>());

    /**
     * 上报埋点
     *
     * @param flushIntervalMs 发送埋点的间隔
     * @param uploader 用于上传埋点数据的类
     * @param recycler 用于在埋点发送成功后用于回收{@link Object}的类
     */
    public TrackReporter(@IntRange(from = 10) long flushIntervalMs, @NonNull TrackSender uploader, @NonNull TrackDataProvider recycler) {
        this.flushIntervalMs = flushIntervalMs;
        this.uploader = uploader;
        this.recycler = recycler;
        this.startTime = System.currentTimeMillis();
        // Timed flushes run on the shared handler thread, and the first is scheduled one interval
        // after construction.
        this.handler = new Handler(ThreadPools.handlerThread.get().getLooper());
        handler.postDelayed(flushTask, flushIntervalMs); // 定时上传埋点数据
    }

    /**
     * 将队列中的埋点传给 {@code uploader},
     * 并进行回收和重放
     */
    private void flush() {
        // 埋点发送延迟
        handler.removeCallbacks(flushTask);

        // 先移除等待被发送的数据, 防止并发问题
        final List<TrackData> pending = drainBuffer();
        AppLogger.debug("开始上传实时埋点 list: %s, time: %s", pending, System.currentTimeMillis());
        // An empty buffer sends nothing but still reschedules.
        if (!pending.isEmpty()) {
            // 发送埋点
            uploader.send(pending, new Runnable() {
                @Override
                public void run() {
                    recycleAll(pending);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    requeue(pending);
                }
            });
        }

        // Rescheduled on every flush, so an enqueue-triggered flush pushes the next timed flush
        // back by a full interval.
        handler.postDelayed(flushTask, flushIntervalMs);
    }

    /**
     * 对象回收
     *
     * @param pending 等待被回收的元数据
     */
    private void recycleAll(List<TrackData> pending) {
        for (TrackData track : pending) {
            // Callbacks see info before the record is cleared, because recycle nulls it.
            notifyRecycled(track.info);
            recycler.recycle(track); // 销毁埋点数据
        }
    }

    /**
     * 提示所有的Callback对象进行清理
     */
    private void notifyRecycled(Object info) {
        if (info == null) {
            AppLogger.debug("要回收的对象为null，不用回收");
            return;
        }

        for (RecycleCallback callback : recycleCallbacks) {
            callback.onRecycle(info);
        }
    }

    /**
     * 用于发送埋点
     *
     * @param info 被埋点上报的数据
     */
    public void track(@NonNull Object info) {
        Preconditions.checkNotNull(info);

        // The realtime flag comes from the @Track annotation; create throws for objects without
        // one.
        final TrackData track = recycler.create(info);
        enqueue(track, isRealtime(info));
    }

    /**
     * 将埋点数据发送到服务器
     *
     * @param track 埋点数据
     * @param realtime 是否要实时上报
     */
    public void enqueue(@NonNull TrackData track, boolean realtime) {
        Preconditions.checkNotNull(track);

        synchronized (lock) { // 加锁是为了防止多线程下, 边插入边被转移走
            buffer.add(track);
            trimBuffer(buffer); // 调整队列长度
        }

        // Flushes on the calling thread, outside the lock. With the default 15 s window, every
        // event in the first 15 s after construction is sent at once.
        if (realtime || inRealtimeWindow()) {
            AppLogger.info("实时发送埋点， cause：%s", track);
            flush(); // 马上把缓存中的埋点上报
        }
    }

    /**
     * 是否是需要实时上报的
     *
     * @return true 需要实时上报
     */
    private boolean isRealtime(@NonNull Object info) {
        return TrackAnnotations.isRealtime(info);
    }

    /**
     * 是否处于实时上报阶段. 调用 {@link TrackReporter#track(Object)} 会立即上报
     *
     * @return true 处于实时上报阶段, 否则返回false
     */
    private boolean inRealtimeWindow() {
        // With startTime 1 000 000 and the default 15 000 ms, times up to 1 015 000 count as
        // inside the window.
        return System.currentTimeMillis() - startTime <= realtimeWindowMs;
    }

    /**
     * 将发送失败的埋点数据放回队列头部
     *
     * @param list 埋点数据
     */
    private void requeue(@NonNull Collection<TrackData> list) {
        synchronized (lock) {
            // Inserting at index 0 puts failed records ahead of those enqueued during the send, so
            // trimming drops them first.
            this.buffer.addAll(0, Preconditions.checkNotNull(list));
            trimBuffer(buffer);
        }
    }

    /**
     * 去除队头的数据, 防止队列过长
     *
     * @param list 埋点数据
     */
    private void trimBuffer(List<TrackData> list) {
        // Example: with maxBufferSize 5000 and 5003 records, the three at the front are removed
        // and logged.
        while (list.size() > maxBufferSize) {
            AppLogger.warn("超过最大数量限制，移除最老的埋点：%s", list.remove(0));
        }
    }

    @NonNull
    private List<TrackData> drainBuffer() {
        synchronized (lock) {
            if (buffer.isEmpty()) {
                // Returns the shared empty list; flush only checks it for emptiness.
                return Collections.emptyList();
            }

            // Copying and then clearing under the lock gives the caller its own list, so enqueues
            // during a send go into the emptied buffer.
            final ArrayList<TrackData> list = new ArrayList<>(buffer);
            buffer.clear();
            return list;
        }
    }

    /**
     * 注册埋点事件的回收对象
     *
     * @return true 注册成功
     */
    public boolean addRecycleCallback(@NonNull RecycleCallback callback) {
        // Returns false for a callback that is already registered and leaves the set unchanged.
        final boolean result = recycleCallbacks.add(callback);
        if (!result) {
            AppLogger.warn("RecycleCallback：%s，已经添加过了，重复添加", callback);
        }

        return result;
    }

    /**
     * 移除注册埋点事件的回收对象
     */
    public void removeRecycleCallback(RecycleCallback callback) {
        TrackReporter.recycleCallbacks.remove(callback);
    }

    /**
     * 用于每一条埋点数据在被上报后, 进行资源回收
     */
    public interface RecycleCallback {
        /**
         * 在埋点上传结束后被调用
         *
         * @param info 被回收的Object对象
         */
        void onRecycle(@NonNull Object info);
    }
}
