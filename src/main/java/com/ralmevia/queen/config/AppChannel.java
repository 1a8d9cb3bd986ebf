/*
 * Supplies the app's channel identifiers and build values, each computed once on first request and
 * then reused. Client version and the two RN version numbers come from keys in the application's
 * manifest metadata. The licence id, ad code and channel code come from the name of the first APK
 * zip entry that starts with the channel prefix, parsed into a ChannelInfo. A read failure leaves
 * an empty string, zero or the built-in default channel, so it does not reach callers of these
 * getters.
 */
package com.ralmevia.queen.config;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.guava.Supplier;
import com.quavatro.ingkee.base.utils.guava.Suppliers;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.base.utils.text.StringUtils;
import com.quavatro.ingkee.base.utils.tuple.Pair;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppChannel {

    /**
     * Compile-time test flag; isTest returns it directly, and each version pair carries it as its
     * second element.
     */
    private static final boolean DEBUG = false;

    /**
     * Wrapped as memoized and synchronized, so the metadata lookup runs at most once even with
     * concurrent first calls; if the lookup throws, the empty version is the stored result.
     */
    private static final Supplier<Pair<String, Boolean>> clientVersionSupplier = Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<Pair<String, Boolean>>() {
        @Override
        public Pair<String, Boolean> get() {
            String version = "";
            try {
                ApplicationInfo applicationInfo = AppUtils.getPackageManager().getApplicationInfo(AppUtils.getPackageName(), PackageManager.GET_META_DATA);
                version = applicationInfo.metaData.getString("QUEEN_CLIENT_VERSION");
                AppLogger.info("客户端版本号: %s, 是否是测试环境: %s", version, DEBUG);
            } catch (Exception ignored) {

            }

            return Pair.create(version, DEBUG);
        }
    }));

    /**
     * Used whenever the APK holds no channel entry or the parsed entry has an empty field.
     */
    private static final ChannelInfo defaultChannelInfo =
            new ChannelInfo("0000000000000002", "bujiuguanwang", "GF10000");
    private static final Supplier<ChannelInfo> channelInfoSupplier = Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<ChannelInfo>() {
        @Override
        public ChannelInfo get() {
            ChannelInfo result = defaultChannelInfo;
            try {
                ChannelInfo channelInfo = readChannelInfo();
                AppLogger.debug("从apk中读取到渠道信息 match_user: %s", channelInfo);

                // A parsed result is taken only if all three fields are non-empty; otherwise the
                // default stays.
                if (ChannelInfo.isValid(channelInfo)) {
                    result = channelInfo;
                }
            } catch (Exception ignored) {
            }
            return result;
        }
    }));

    private static final Supplier<Pair<Integer, Boolean>> rnApiVersionSupplier = Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<Pair<Integer, Boolean>>() {
        @Override
        public Pair<Integer, Boolean> get() {
            int version = 0;
            try {
                ApplicationInfo applicationInfo = AppUtils.getPackageManager().getApplicationInfo(AppUtils.getPackageName(), PackageManager.GET_META_DATA);
                // An int metadata value; if the key is absent or the lookup fails, the version
                // stays 0.
                version = applicationInfo.metaData.getInt("TRIVIA_RN_API_VERSION");
                AppLogger.info("客户端版本号: %s, 是否是测试环境: %s", version, DEBUG);
            } catch (Exception ignored) {
            }

            return Pair.create(version, DEBUG);
        }
    }));

    private static final Supplier<Pair<Integer, Boolean>> rnVersionSupplier = Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<Pair<Integer, Boolean>>() {
        @Override
        public Pair<Integer, Boolean> get() {
            int version = 0;
            try {
                ApplicationInfo applicationInfo = AppUtils.getPackageManager().getApplicationInfo(AppUtils.getPackageName(), PackageManager.GET_META_DATA);
                // Read the same way as the RN API version, under its own metadata key.
                version = applicationInfo.metaData.getInt("TRIVIA_RN_VERSION");
                AppLogger.info("客户端版本号: %s, 是否是测试环境: %s", version, DEBUG);
            } catch (Exception ignored) {

            }

            return Pair.create(version, DEBUG);
        }
    }));

    public static String getClientVersion() {
        return clientVersionSupplier.get().getFirst();
    }

    @Nullable
    private static ChannelInfo readChannelInfo() {
        // Path of the installed APK, which is scanned as a zip archive for the channel entry.
        String apk = AppUtils.getApplicationInfo().sourceDir;
        AppLogger.debug("从apk: %s", apk);
        String channelInfo = ChannelInfo.findChannelEntry(apk);
        AppLogger.debug("channelInfo: %s", channelInfo);
        return ChannelInfo.parse(channelInfo);
    }

    /**
     * The three channel getters share one memoized ChannelInfo, so the APK is scanned at most
     * once.
     */
    public static String getLicenceId() {
        return channelInfoSupplier.get().licenceId;
    }

    public static String getChannelCode() {
        return channelInfoSupplier.get().channelCode;
    }

    public static String getAdCode() {
        return channelInfoSupplier.get().adCode;
    }

    public static int getRnApiVersion() {
        return rnApiVersionSupplier.get().getFirst();
    }

    public static int getRnVersion() {
        return rnVersionSupplier.get().getFirst();
    }

    public static boolean isTest() {
        return DEBUG;
    }

    @VisibleForTesting
    static final class ChannelInfo {
        String licenceId;
        String adCode;
        String channelCode;

        ChannelInfo(String licenceId, String adCode, String channelCode) {
            this.licenceId = licenceId;
            this.adCode = adCode;
            this.channelCode = channelCode;
        }

        @Override
        public String toString() {
            return "ChannelInfo{" +
                    "licenceId='" + licenceId + '\'' +
                    ", adCode='" + adCode + '\'' +
                    ", channelCode='" + channelCode + '\'' +
                    '}';
        }

        static boolean isValid(ChannelInfo channelInfo) {
            return channelInfo != null &&
                    !StringUtils.isEmpty(channelInfo.licenceId) &&
                    !StringUtils.isEmpty(channelInfo.adCode) &&
                    !StringUtils.isEmpty(channelInfo.channelCode);
        }

        // Entry name after the prefix is "adCode;channelCode;licenceId"
        static ChannelInfo parse(String channelInfo){
            // Parts beyond the third are ignored, and fewer than three yield null. Because split
            // drops trailing empty strings, a suffix of a;b; gives two parts and returns null. A
            // suffix of a;;c parses but is then rejected by isValid.
            String[] channelInfoArray;
            if (!StringUtils.isEmpty(channelInfo)) {
                channelInfoArray = channelInfo.substring(CHANNEL_PREFIX.length(),
                        channelInfo.length()).split(";");
            } else {
                // An empty name splits into a single element, so parse returns null.
                channelInfoArray = channelInfo.split(";");
            }
            if (channelInfoArray.length >= 3) {
                String adCode = channelInfoArray[0];
                String channelCode = channelInfoArray[1];
                String licenceId = channelInfoArray[2];
                return new ChannelInfo(licenceId,adCode,channelCode);
            }
            return null;
        }

        private final static String CHANNEL_PREFIX = "META-INF/channel_";

        /**
         * Returns the first matching entry name in archive order, or an empty string when none
         * matches or the archive cannot be opened or read; the archive is closed in every case.
         */
        @NonNull
        @VisibleForTesting
        static String findChannelEntry(String apk) {
            String result = "";

            ZipFile zipfile = null;

            try {
                zipfile = new ZipFile(apk);
                Enumeration<? extends ZipEntry> entries = zipfile.entries();
                ZipEntry entry;
                while (entries.hasMoreElements()) {
                    entry = entries.nextElement();
                    if (null == entry) {
                        continue;
                    }

                    String entryName = entry.getName();
                    if (entryName.startsWith(CHANNEL_PREFIX)) {
                        result = entryName;
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(zipfile);
            }

            return result;
        }

        /**
         * Close errors are logged rather than thrown so they cannot replace the lookup result.
         */
        private static void closeQuietly(ZipFile file) {
            if (null != file) {
                try {
                    file.close();
                } catch (IOException e) {
                    AppLogger.error(e, "关闭ZipFile发生异常");
                }
            }
        }
    }
}
