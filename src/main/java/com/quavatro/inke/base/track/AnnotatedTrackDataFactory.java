/*
 * Builds a TrackData from any object whose class carries @Track. It takes a pooled instance and
 * fills it with session state from SessionManager, the annotation's event id and type, and values
 * from the injected suppliers. The checksum is computed last, from the otherwise complete record.
 * recycle clears a record before handing it back to TrackDataPool.
 */
package com.quavatro.inke.base.track;

import android.support.annotation.NonNull;

import com.quavatro.ingkee.base.utils.guava.Supplier;

import rx.functions.Func1;

public class AnnotatedTrackDataFactory implements TrackDataProvider {

    private final Supplier<String> pathSupplier;
    private final Supplier<Integer> userIdSupplier;
    private final Supplier<String> logIdSupplier;
    private final Func1<TrackData, String> checksumFunc;

    public AnnotatedTrackDataFactory(@NonNull Supplier<String> pathSupplier,
                                     @NonNull Supplier<Integer> userIdSupplier,
                                     @NonNull Supplier<String> logIdSupplier,
                                     @NonNull Func1<TrackData, String> checksumFunc) {
        this.pathSupplier = pathSupplier;
        this.userIdSupplier = userIdSupplier;
        this.logIdSupplier = logIdSupplier;
        this.checksumFunc = checksumFunc;
    }

    @Override
    @NonNull
    public TrackData create(@NonNull Object obj) {
        final Class<?> aClass = obj.getClass();
        // Rejecting here, before acquire, means no pooled object is taken for an unannotated
        // object.
        if (!aClass.isAnnotationPresent(Track.class)) {
            throw new IllegalArgumentException("对象没有标注@Track, 不能作为埋点发送");
        }

        TrackData basicData = TrackDataPool.acquire();
        basicData.info = obj;
        basicData.session = SessionManager.getSessionId();
        basicData.when = String.valueOf(System.currentTimeMillis());
        // mod is "1" while any page is visible and "0" otherwise.
        basicData.mod = SessionManager.hasVisiblePage() ? "1" : "0";

        Track track = TrackAnnotations.getTrackAnnotation(obj, Track.class);
        basicData.eventId = track.eventId();
        basicData.type = LogType.getName(track.type());
        basicData.logId = logIdSupplier.get();
        basicData.path = track.includePath() ? pathSupplier.get() : "";
        // A null user id becomes the string "null" through String.valueOf.
        basicData.userId = String.valueOf(userIdSupplier.get()).intern();
        // Must stay the last assignment so the checksum function sees every other field filled in.
        basicData.chk = checksumFunc.call(basicData);
        return basicData;
    }

    /**
     * 回收不需要的资源
     */
    @Override
    public void recycle(TrackData data) {
        // Fields are cleared before release so that a pooled object holds no reference to the old
        // event.
        data.recycle();
        TrackDataPool.release(data);
    }
}
