package com.ralmevia.queen.pick_local_img;

/** The local image a picker hands back. */
public class ImageFinishEntity {
    /**
     * Path of the chosen local image. It is null until something sets it.
     */
    public String path;
}
