/*
 * Holds one banner's id, image URL and link URL as plain public fields.
 */
package com.ralmevia.queen.share.entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

public class ShareBanner implements ProguardKeep {
    /**
     * Banner id
     */
    public long id;

    /**
     * Banner图片URL
     */
    public String img_url;

    public String link_url;

}
