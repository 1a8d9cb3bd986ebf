/*
 * Broadcasts named JSON events to registered observers through one process-wide instance.
 * postEvent wraps the name and payload in a pooled pair, marks the Observable as changed and
 * notifies every observer synchronously on the calling thread. It then clears the pair and returns
 * it to the pool. Observers must not keep the pair after their callback, because later posts reuse
 * it.
 */
package com.ralmevia.queen.event;

import android.support.v4.util.Pools;

import com.quavatro.ingkee.base.utils.collection.MutablePair;

import java.util.Observable;

import org.json.JSONObject;

public class JsonEventDispatcher extends Observable {

    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile JsonEventDispatcher instance = null;

    /**
     * Holds up to 20 spare pairs; the synchronized pool lets posts from several threads share it.
     */
    private final Pools.SynchronizedPool<MutablePair<String, JSONObject>> eventPool
            = new Pools.SynchronizedPool<>(20);

    public static JsonEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (JsonEventDispatcher.class) {
                if (instance == null) {
                    instance = new JsonEventDispatcher();
                }
            }
        }
        return instance;
    }

    public void clearObservers() {
        deleteObservers();
    }

    public void register(final JsonEventObserver obs) {
        if (obs == null) {
            return;
        }
        addObserver(obs);
    }

    public void unregister(final JsonEventObserver obs) {
        if (obs == null) {
            return;
        }
        deleteObserver(obs);
    }

    private MutablePair<String, JSONObject> obtainEvent(String event, JSONObject obj) {
        // acquire returns null when the pool is empty, so a fresh pair is built instead.
        MutablePair<String, JSONObject> eventContent = eventPool.acquire();
        if (eventContent == null) {
            eventContent = new MutablePair<>();
        }
        eventContent.setFirst(event);
        eventContent.setSecond(obj);
        return eventContent;
    }

    /**
     * Both slots are nulled before release so the pool holds no reference to old payloads; a pair
     * released into a full pool is not kept.
     */
    private void recycleEvent(MutablePair<String, JSONObject> eventContent) {
        eventContent.setFirst(null);
        eventContent.setSecond(null);
        eventPool.release(eventContent);
    }

    public void postEvent(String event, JSONObject obj) {
        MutablePair<String, JSONObject> eventContent = obtainEvent(event, obj);
        // notifyObservers does nothing unless setChanged was called first, and it clears the flag
        // again after notifying.
        setChanged();
        try {
            notifyObservers(eventContent);
        } finally {
            recycleEvent(eventContent);
        }
    }
}
