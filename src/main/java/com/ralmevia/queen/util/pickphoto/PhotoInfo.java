/*
 * Holds one grid entry: a media-store id and absolute path, or, when isTakePicture is set, the
 * camera entry.
 */
package com.ralmevia.queen.util.pickphoto;

import com.quavatro.ingkee.base.utils.ProguardKeep;

public class PhotoInfo implements ProguardKeep {
    public int thumbnailId;// 缩略图ID
    public String path;// 图片绝对路径
    public boolean isTakePicture = false;

    public PhotoInfo() {
    }

    public PhotoInfo(int thumbnailId, String path) {
        this.thumbnailId = thumbnailId;
        this.path = path;
    }
}
