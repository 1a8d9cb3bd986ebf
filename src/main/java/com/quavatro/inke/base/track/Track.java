package com.quavatro.inke.base.track;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 这个注解指定了当前类是一个被作为埋点发送的对象
 */
@Retention(RetentionPolicy.RUNTIME) // 运行时可见
@Target({ElementType.TYPE, ElementType.LOCAL_VARIABLE})
public @interface Track {

    /**
     * 是否需要携带页面进行发送
     *
     * @return true 携带页面
     */
    boolean includePath() default false;

    /**
     * 类型
     */
    LogType type();

    /**
     * 事件的id, 用于区别具体是什么动作
     */
    String eventId();

    /**
     * 是否要在调用 {@link TrackReporter#track(Object)} 后立即发送
     */
    boolean realtime();
}
