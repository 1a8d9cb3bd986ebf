/*
 * Immutable user event that SubscribeHandler fires when a subscribe reply succeeds, with the
 * action and elapsed milliseconds.
 */
package com.ralmevia.common.connection.core.handler.subscribe;

import com.ralmevia.common.connection.core.primitives.UInt16;
import com.quavatro.ingkee.base.utils.ProguardKeep;

public class SubscribeSuccessEvent implements ProguardKeep {
    public final UInt16 action;
    public final long costInMills;

    SubscribeSuccessEvent(UInt16 action, long in) {
        this.action = action;
        this.costInMills = in;
    }
}
