package com.ralmevia.queen.util.event;

/**
 * A portrait image was cropped and saved at path for the request with this code.
 */
public class PortraitPhotoSelectedEvent {
    public int requestCode;
    public String path;

    /**
     * Takes requestCode first, the reverse of PhotoSelectedEvent's order.
     */
    public PortraitPhotoSelectedEvent(int requestCode, String path) {
        this.requestCode = requestCode;
        this.path = path;
    }
}
