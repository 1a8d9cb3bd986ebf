package com.ralmevia.queen.entity;

import com.ralmevia.common.base.BaseEntity;
import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.List;

/**
 * Prompt asking the user to complete the profile.
 */
public class IntegrityGuideEntity extends BaseEntity implements ProguardKeep {
    public String title;
    public String picture;
    /**
     * Null unless set; it may also be empty, leaving title and picture.
     */
    public List<String> tips;
}
