package com.ralmevia.chatui.commons;

import android.widget.ImageView;

/**
 * Loads an image url into a view for the message holders (avatars).
 */
public interface ImageLoader {

    /**
     * Called on every bind, so imageView is often a recycled view that already shows another
     * image.
     */
    void loadImage(ImageView imageView, String url);
}
