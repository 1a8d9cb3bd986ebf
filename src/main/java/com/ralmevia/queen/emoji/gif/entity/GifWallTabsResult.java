package com.ralmevia.queen.emoji.gif.entity;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.queen.emoji.ImgWallIconEntity;

import java.util.List;

/** The tabs (gif walls) of the image panel. */
public class GifWallTabsResult extends BaseEntity {
    /**
     * Null unless the answer set it; one entry per tab.
     */
    public List<ImgWallIconEntity> tabs;
}
