/*
 * Gets a device identifier (smid) and keeps it in a static field and in a persisted string
 * preference, falling back to the "device_id" entry of a SharedPreferences file named after the
 * package. init calls Main.a and returns early when memory or the preference already holds a
 * value; otherwise it calls Main.a again with the channel code and reads device_id on an IO
 * thread, storing it in memory, in PhoneInfoConfig.smid and in the preference. getSmId checks the
 * same three sources in the same order, but on the caller's thread.
 */
package com.ralmevia.queen.base;

import android.content.Context;
import android.content.SharedPreferences;

import cn.shuzilm.core.Main;

import com.ralmevia.common.network.atom.PhoneInfoConfig;
import com.ralmevia.queen.config.AppChannel;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.base.utils.text.StringUtils;

public class CoreInitializer {
    /**
     * Shared by the background read in init and by getSmId; whichever runs first opens the file.
     */
    private static SharedPreferences prefs;
    /**
     * An empty string means the id is not yet known; every reader treats empty as missing.
     */
    private static String smid = "";
    private static final PreferenceStore.StringPref smidPreference =
        PreferenceStore.ofString("trivia.network.smid", "");

    private static final class Holder {
        private static final CoreInitializer INSTANCE = new CoreInitializer();
    }

    public static CoreInitializer getInstance() {
        return Holder.INSTANCE;
    }

    public void init(final Context context) {
        try {
            String key = "YOUR_SHUZILM_API_KEY";
            Main.a(context, key);

            //如果有缓存直接使用，否则在后台读取设备标识并缓存
            String loadSmidStr = loadCachedSmid();
            if (!StringUtils.isEmpty(loadSmidStr)) {
                smid = loadSmidStr;
                // On this path the second Main.a call and the background read are skipped, and
                // PhoneInfoConfig.smid is not assigned.
                return;
            }

            Main.a(context, AppChannel.getChannelCode(), null);

            // init returns before this task finishes, so a getSmId call made meanwhile reads the
            // prefs file itself.
            RxExecutors.Io.execute(new Runnable() {
                @Override public void run() {
                    String result = readDeviceIdFromPrefs(context);
                    // An empty result leaves every cache unchanged, so a later getSmId call can
                    // still pick the id up.
                    if (!StringUtils.isEmpty(result)) {
                        smid = result;
                        PhoneInfoConfig.smid = result;
                        saveSmid(result);
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown on the calling thread land here; one thrown inside the
            // Runnable is not caught by this block.
            e.printStackTrace();
        }
    }

    private static String readDeviceIdFromPrefs(Context context) {
        prefs = getDnaPrefs(context);
        if (prefs == null) {
            return "";
        }
        return readDeviceId(prefs);
    }

    private static SharedPreferences getDnaPrefs(Context context) {
        // For a package "com.example.app", the file name is "com.example.app_dna", opened private
        // to the app.
        String dnaName = context.getPackageName() + "_dna";
        return context.getSharedPreferences(dnaName, Context.MODE_PRIVATE);
    }

    private static String readDeviceId(SharedPreferences prefs) {
        if (prefs == null) {
            return "";
        }
        return prefs.getString("device_id", "");
    }

    private static void saveSmid(String currentSmid) {
        smidPreference.set(currentSmid);
    }

    private static String loadSmid() {
        return smidPreference.get();
    }

    /**
     * Memory first, then the preference; a hit in the preference is copied into memory so the next
     * call skips the read.
     */
    private String loadCachedSmid() {
        if (!StringUtils.isEmpty(smid)) {
            return smid;
        }

        String smidString = loadSmid();
        if (!StringUtils.isEmpty(smidString)) {
            smid = smidString;
            return smidString;
        }
        return "";
    }

    /**
     * After memory and the preference, it reads device_id directly and persists it; it returns ""
     * when all three are empty.
     */
    public String getSmId() {
        if (!StringUtils.isEmpty(smid)) {
            return smid;
        }

        String smidString = loadSmid();
        if (!StringUtils.isEmpty(smidString)) {
            smid = smidString;
            return smidString;
        }

        // prefs is still null if init's background task has not run, so the file is opened with
        // the context from AppUtils.
        if (prefs == null) {
            prefs = getDnaPrefs(AppUtils.getContext());
        }

        String deviceId = readDeviceId(prefs);
        if (StringUtils.isEmpty(deviceId)) {
            return "";
        }

        smid = deviceId;
        saveSmid(smid);
        return deviceId;
    }
}
