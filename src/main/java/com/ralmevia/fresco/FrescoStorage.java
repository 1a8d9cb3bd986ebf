/*
 * Gives the "fresco" subfolder of the app's cache directory as the place for Fresco's disk caches.
 */
package com.ralmevia.fresco;

import com.quavatro.ingkee.base.utils.AppUtils;

import java.io.File;

/**
 * Where Fresco keeps its disk caches.
 */
public class FrescoStorage {

    private FrescoStorage() {
    }

    public static File getCacheDir() {
        return new File(AppUtils.getAppContext().getCacheDir(), "fresco");
    }
}
