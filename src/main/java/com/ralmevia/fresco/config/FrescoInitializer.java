/*
 * Configures and starts Fresco at app start. initialize registers a memory-trim registry for
 * system low-memory callbacks. It then builds an OkHttp-backed pipeline config with the bitmap
 * cache sizing supplier, downsampling, the custom executors and two disk caches, and hands that
 * config to Fresco.initialize. Both disk caches sit under a storage root that is resolved once and
 * kept in a static field.
 */
package com.ralmevia.fresco.config;

import android.content.Context;
import android.os.Environment;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.ralmevia.fresco.FrescoHttpClients;
import com.quavatro.ingkee.base.utils.AppUtils;

import java.io.File;

public class FrescoInitializer {

    private static final String cacheDirName = "cache";
    /**
     * Empty until getExternalRootPath first resolves it; after that it always ends with a
     * separator and is reused.
     */
    private static String storageRoot = "";

    private FrescoInitializer() {
    }

    private static String getCacheRoot() {
        return com.ralmevia.fresco.FrescoStorage.getCacheDir().getAbsolutePath();
    }

    /**
     * Main image disk cache of up to 40 MB, shrinking to 20 MB on low disk space and 10 MB on very
     * low disk space. Its directory is created before the config is built if it is missing.
     */
    private static DiskCacheConfig buildMainDiskCacheConfig() {
        File directory = new File(getExternalRootPath() + getCacheRoot() + cacheDirName);
        if (!directory.exists()) {
            ensureDirectory(directory);
        }
        return DiskCacheConfig.newBuilder(AppUtils.getContext())
            .setBaseDirectoryPath(new File(getExternalRootPath() + getCacheRoot()))
            .setBaseDirectoryName(cacheDirName)
            .setMaxCacheSize(40 * ByteConstants.MB)
            .setMaxCacheSizeOnLowDiskSpace(20 * ByteConstants.MB)
            .setMaxCacheSizeOnVeryLowDiskSpace(10 * ByteConstants.MB)
            .setVersion(0)
            .build();
    }

    private static void ensureDirectory(File dir) {
        dir.mkdirs();
    }

    /**
     * Small-image cache under a separate "small" base: 60 MB normally, with the same 20 MB and 10
     * MB low-space limits as the main cache.
     */
    private static DiskCacheConfig buildSmallImageDiskCacheConfig() {
        File directory = new File(getExternalRootPath() + getCacheRoot() + "small" + File.separator + cacheDirName);
        if (!directory.exists()) {
            ensureDirectory(directory);
        }
        return DiskCacheConfig.newBuilder(AppUtils.getContext())
            .setBaseDirectoryPath(new File(getExternalRootPath() + getCacheRoot() + "small"))
            .setBaseDirectoryName(cacheDirName)
            .setMaxCacheSize(60 * ByteConstants.MB)
            .setMaxCacheSizeOnLowDiskSpace(20 * ByteConstants.MB)
            .setMaxCacheSizeOnVeryLowDiskSpace(10 * ByteConstants.MB)
            .setVersion(0)
            .build();
    }

    /**
     * Synchronized so that concurrent first calls resolve and store the root only once. It uses
     * the external storage directory when that is mounted, and the app's data directory otherwise.
     * A null result becomes empty and then gets a trailing separator, so even that case yields a
     * non-empty root that is not recomputed.
     */
    private static synchronized String getExternalRootPath() {
        if (storageRoot.isEmpty()) {

            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                storageRoot = AppUtils.getApplicationInfo().dataDir;
            }

            storageRoot = storageRoot != null ? storageRoot : "";

            if (!storageRoot.endsWith(File.separator)) {
                storageRoot += File.separator;
            }
        }

        return storageRoot;
    }

    public static void initialize(Context context) {
        // Registered with the context before the config is built, so Fresco's caches, once they
        // register as trimmables, are trimmed on system low-memory callbacks.
        final MemoryTrimRegistry registry = new MemoryTrimRegistry();
        context.registerComponentCallbacks(registry);

        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory
            .newBuilder(context, FrescoHttpClients.getOkHttpClient())
            .setBitmapMemoryCacheParamsSupplier(
                new BitmapMemoryCacheParamsSupplier(AppUtils.getActivityManager()))
            .setDownsampleEnabled(true)
            .setExecutorSupplier(new FrescoExecutorSupplier())
            .setMainDiskCacheConfig(buildMainDiskCacheConfig())
            .setSmallImageDiskCacheConfig(buildSmallImageDiskCacheConfig())
            .setMemoryTrimmableRegistry(registry)
            .build();


        // Must run before any Fresco view or pipeline use.
        Fresco.initialize(context, config);
    }
}
