package com.ralmevia.common.serviceinfo.model;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * One service: its key and URL.
 */
public class ServerUrlModel implements ProguardKeep {
    /**
     * Field names are the JSON keys, so renaming one breaks parsing.
     */
    public String key;
    public String url;
}
