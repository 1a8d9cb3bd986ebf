package com.ralmevia.queen.operation_pop.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * Field names must match the server JSON; ProguardKeep keeps them from being renamed.
 */
public class OperationDetailEntity extends BaseEntity implements ProguardKeep {
    public long id;

    /**
     * Defaults to shown when the field is absent from the response.
     */
    public int show_close_btn = 1;     //0:不显示,1:显示

    public float height_width_ratio;   // the ratio of image's height to width

    public float margin;    // the margin of image

    public String image_url;

    public String link_url;
}
