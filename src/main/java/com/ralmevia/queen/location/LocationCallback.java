/*
 * Callback pair for location results; failure carries an error code.
 */
package com.ralmevia.queen.location;

public interface LocationCallback {
    void locationSuccess();

    void locationFail(int errorCode);
}
