/*
 * Holds one custom event as public fields: an id, a label and string attributes.
 */
package com.ralmevia.queen.tracker_report;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.Map;

public class UmCustomerEvent implements ProguardKeep {
    public String eventId;
    public Map<String, String> map;
    public String label;
}
