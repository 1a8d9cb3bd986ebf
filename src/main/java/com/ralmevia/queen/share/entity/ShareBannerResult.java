/*
 * Wraps a list of ShareBanner entries; the list is null until something assigns it.
 */
package com.ralmevia.queen.share.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.List;

public class ShareBannerResult extends BaseEntity implements ProguardKeep {
    public List<ShareBanner> banners;
}
