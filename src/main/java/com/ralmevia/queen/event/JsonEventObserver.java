/*
 * Base for listeners of the dispatcher: update unpacks the pooled pair and passes the event name
 * and payload to onEvent. Anything that is not a pair, has an empty name or has no payload is
 * ignored.
 */
package com.ralmevia.queen.event;

import android.support.annotation.NonNull;

import com.quavatro.ingkee.base.utils.collection.MutablePair;
import com.quavatro.ingkee.base.utils.text.StringUtils;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public abstract class JsonEventObserver implements Observer {

    /**
     * final so that subclasses cannot bypass the unpacking and the checks in dispatch.
     */
    @Override
    public final void update(Observable _unused, Object obj) {
        if (obj instanceof MutablePair) {
            MutablePair<String, JSONObject> event = (MutablePair<String, JSONObject>) obj;
            dispatch(event.getFirst(), event.getSecond());
        }
    }

    /**
     * 事件分发
     */
    private void dispatch(String event, JSONObject data) {
        // This check is what lets onEvent promise non-null arguments.
        if (StringUtils.isEmpty(event) || data == null) {
            return;
        }

        onEvent(event, data);
    }

    /**
     * 处理事件
     */
    public abstract void onEvent(@NonNull String event, @NonNull JSONObject data);
}
