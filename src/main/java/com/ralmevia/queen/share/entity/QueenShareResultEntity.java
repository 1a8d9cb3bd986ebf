/*
 * Holds a fetched share configuration: the tips list of per-platform entries, and a type that
 * makes the dialog share a web link (H5_TYPE, the default) or an image built from info.
 */
package com.ralmevia.queen.share.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.List;

public class QueenShareResultEntity extends BaseEntity implements ProguardKeep {
    public static final String IMG_TYPE = "img";
    public static final String H5_TYPE = "h5";

    public List<QueenShareInfo> tips;
    public String share_url;
    public String type = H5_TYPE;
    public ShareConfigInfo info;
    public ShareButtonEntity button;
}
