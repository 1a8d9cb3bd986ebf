package com.ralmevia.queen.emoji.gif.entity;

import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.queen.chat.entity.msg_entity.MsgGif;

import java.util.List;

/** The gifs of one gif wall. */
public class GifWallResult extends BaseEntity {
    /**
     * Null unless the answer set it; check it before iterating.
     */
    public List<MsgGif> images;
}
