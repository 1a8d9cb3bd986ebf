/*
 * Reads the @Track annotation from an object's runtime class for the tracking code.
 */
package com.quavatro.inke.base.track;

import java.lang.annotation.Annotation;

class TrackAnnotations {
    private TrackAnnotations() {
    }

    static boolean isRealtime(Object info) {
        final Track annotation = info.getClass().getAnnotation(Track.class);
        // An object without @Track counts as not realtime instead of failing.
        return annotation != null && annotation.realtime();
    }

    static <T extends Annotation> T getTrackAnnotation(Object obj, Class<T> trackClass) {
        return obj.getClass().getAnnotation(trackClass);
    }
}
