/*
 * Holds two public strings, url and content, for one list entry.
 */
package com.ralmevia.queen.discovery.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

public class DiscoveryActivityEntity implements ProguardKeep {

    public String url;

    public String content;

}
