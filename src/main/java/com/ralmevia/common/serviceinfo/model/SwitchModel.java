package com.ralmevia.common.serviceinfo.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * One feature switch: its current value and its default (non-zero = on).
 */
public class SwitchModel implements ProguardKeep {
    public String name;
    /**
     * SerializedName maps the Java keywords switch and default onto these fields.
     */
    @SerializedName("switch")
    public int switch_;
    @SerializedName("default")
    public int default_;
}
