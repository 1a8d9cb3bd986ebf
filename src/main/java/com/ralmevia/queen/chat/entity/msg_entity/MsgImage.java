/*
 * Public-field holder for an image message: url, width, height, and separate local and network
 * source strings.
 */
package com.ralmevia.queen.chat.entity.msg_entity;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/** Content of an image message (type 2). */
public class MsgImage implements ProguardKeep {
    public String url;
    public int width;
    public int height;
    public String sourceLocalUrl;
    public String sourceNetUrl;
}
