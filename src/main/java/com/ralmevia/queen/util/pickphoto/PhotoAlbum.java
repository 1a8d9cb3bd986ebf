/*
 * Mutable holder for one local album: name, photo count, cover id and path, the chosen flag and
 * its photos. The scanner fills it, and the pickers read and flag it.
 */
package com.ralmevia.queen.util.pickphoto;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.ArrayList;

/**
 * 本地相册
 */
public class PhotoAlbum implements ProguardKeep{
    public String name;// 相册名
    public int count;// 相册中照片数
    public int thumbnailId;// 缩略图ID
    public String path;// 缩略图绝对路径
    public boolean isChosen = false;
    
    public ArrayList<PhotoInfo> photoList = new ArrayList<PhotoInfo>();// 相册中照片列表
    
    public PhotoAlbum() {
    }

    public PhotoAlbum(String name) {
        this.name = name;
    }
    
    
}
