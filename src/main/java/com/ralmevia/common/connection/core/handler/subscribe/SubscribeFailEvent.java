/*
 * Immutable user event that SubscribeHandler fires when a subscribe reply's result code is not
 * SUCCESS, with the action and elapsed milliseconds.
 */
package com.ralmevia.common.connection.core.handler.subscribe;

import com.ralmevia.common.connection.core.primitives.UInt16;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class SubscribeFailEvent implements ProguardKeep {
    public final UInt16 action;
    public final long costInMills;

    SubscribeFailEvent(UInt16 action, long in) {
        this.action = action;
        this.costInMills = in;
    }
}
