/*
 * Builds File paths for app-private storage: trivia under the cache directory, and apk, rn_cache,
 * image and splash_ad under the files directory. These methods only construct paths and none
 * creates a directory, so callers must make it before writing.
 */
package com.ralmevia.library.storage;

import android.os.Environment;

import com.quavatro.ingkee.base.utils.AppUtils;

import java.io.File;

public class StoragePaths {

    private StoragePaths() {
    }

    public static File getTriviaCacheDir() {
        return new File(AppUtils.getContext().getCacheDir(), "trivia");
    }

    public static File getApkDir() {
        return new File(AppUtils.getContext().getFilesDir(), "apk");
    }

    public static File getRnCacheDir() {
        return new File(AppUtils.getContext().getFilesDir(), "rn_cache");
    }

    public static File getImageDir() {
        return new File(AppUtils.getContext().getFilesDir(), "image");
    }

    public static File getSplashAdDir() {
        return new File(AppUtils.getContext().getFilesDir(), "splash_ad");
    }

    private static String getAppRootPath() {
        return getStorageRoot() + File.separator + "Ingkee" + File.separator;
    }

    /**
     * Returns the external storage root when it is mounted, otherwise the internal files
     * directory.
     */
    private static String getStorageRoot() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return AppUtils.getContext().getFilesDir().getAbsolutePath();
    }
}
