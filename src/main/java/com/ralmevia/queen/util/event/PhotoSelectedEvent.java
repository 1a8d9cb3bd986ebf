package com.ralmevia.queen.util.event;

/**
 * A landscape image was cropped and saved at path for the request with this code.
 */
public class PhotoSelectedEvent {
    public String path;
    public int requestCode;

    /**
     * Takes path first; PortraitPhotoSelectedEvent takes the same values in reverse order.
     */
    public PhotoSelectedEvent(String path, int requestCode) {
        this.path = path;
        this.requestCode = requestCode;
    }
}
