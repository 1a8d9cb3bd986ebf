package com.ralmevia.queen.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Tells the media scanner about a saved image so it shows in the gallery.
 */
public class GalleryHelper {
    public static void notifyGallery(Context context, String path) {
        // The scanner reads the file at path, so call this only after the file is fully written.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
