package com.ralmevia.queen.tracker_report;

import com.ralmevia.track.Trackers;

/**
 * Reports a @Track event object.
 */
public class TrackerReporter {
    public static void report(Object event) {
        // The single entry point, so every event goes through Trackers.sendTrackData.
        Trackers.sendTrackData(event);
    }
}
