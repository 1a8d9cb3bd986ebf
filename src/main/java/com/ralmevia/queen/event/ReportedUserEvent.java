package com.ralmevia.queen.event;

/**
 * Posted when a user has been reported.
 */
public class ReportedUserEvent {
    /**
     * Final fields: a posted event cannot be changed by any receiver.
     */
    public final String name;
    public final int uid;

    public ReportedUserEvent(String name, int uid) {
        this.name = name;
        this.uid = uid;
    }
}
