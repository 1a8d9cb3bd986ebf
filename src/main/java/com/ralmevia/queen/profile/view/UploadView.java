package com.ralmevia.queen.profile.view;

import com.quavatro.ingkee.network.upload.UploadError;

/**
 * Receives the result of a photo upload.
 */
public interface UploadView {
    /**
     * On failure: the error kind, a message and the exception behind it.
     */
    void uploadPhotoError(UploadError error, String message, Exception cause);

    void uploadPhotoSuccess(String url);
}
