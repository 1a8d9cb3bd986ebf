/*
 * Device and ROM inspection helpers. The brand checks compare Build.MANUFACTURER without regard to
 * case, getRomType classifies the ROM from keys in the system root's build.prop and falls back to
 * the display id, and isAppProcessAlive combines a uid lookup with running-task and
 * running-service scans to decide whether this app has anything running.
 */
package com.ralmevia.queen.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.quavatro.ingkee.base.utils.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Properties;

public class SystemUtil {

    /**
     * Tag for the status line logged by isAppProcessAlive.
     */
    private static final String LOG_TAG = "SystemUtil";

    /**
     * miui系统属性配置 Tag
     */
    public static final String MIUI_TAG = "sys_miui";
    /**
     * emui系统属性配置 Tag
     */
    public static final String EMUI_TAG = "sys_emui";
    /**
     * flyme系统属性配置 Tag
     */
    public static final String FLYME_TAG = "sys_flyme";

    /**
     * Miui系统版本号的属性key值
     */
    private static final String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";

    /**
     * Miui系统版本名的属性key值
     */
    private static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";

    /**
     * Miui系统指定存储空间的属性key值
     */
    private static final String MIUI_INTERNAL_STORAGE_PROP = "ro.miui.internal.storage";

    /**
     * Emui系统版本号的属性key值
     */
    private static final String EMUI_API_LEVEL_PROP = "ro.build.hw_emui_api_level";

    /**
     * Emui系统版本名的属性key值
     */
    private static final String EMUI_VERSION_PROP = "ro.build.version.emui";

    /**
     * Emui系统信息的属性key值
     */
    private static final String HW_SYSTEM_VERSION_PROP = "ro.confg.hw_systemversion";

    /**
     * 是否为小米机型
     */
    public static boolean isXiaomi() {
        // equalsIgnoreCase matches any casing of the literal and returns false when
        // Build.MANUFACTURER is null.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }

        return false;
    }

    /**
     * 是否为华为手机
     */
    public static boolean isHuaweiDevice(){
        if("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)){
            return true;}
        return false;
    }

    public static boolean isOppoDevice(){
        if("OPPO".equalsIgnoreCase(Build.MANUFACTURER)){
            return true;}
        return false;
    }

    public static boolean isVivoDevice(){
        if("vivo".equalsIgnoreCase(Build.MANUFACTURER)){
            return true;}
        return false;
    }


    /**
     * 获取当前系统属性类型 miui/emui/flyme
     * @return tag
     */
    public static String getRomType() {
        FileInputStream fis = null;
        Properties prop = new Properties();
        String tag = null;
        try {
            File file = new File(Environment.getRootDirectory(), "build.prop");
            fis = new FileInputStream(file);
            prop.load(fis);
            // Any one of the three MIUI_* keys is enough, and they are tested before the EMUI_*
            // keys, so a file holding keys from both sets is tagged MIUI_TAG.
            if (prop.getProperty(MIUI_VERSION_CODE_PROP, null) != null
                    || prop.getProperty(MIUI_VERSION_NAME_PROP, null) != null
                    || prop.getProperty(MIUI_INTERNAL_STORAGE_PROP, null) != null) {
                tag = MIUI_TAG;
            } else if (prop.getProperty(EMUI_API_LEVEL_PROP, null) != null
                    || prop.getProperty(EMUI_VERSION_PROP, null) != null
                    || prop.getProperty(HW_SYSTEM_VERSION_PROP, null) != null) {
                tag = EMUI_TAG;
            } else {
                // Reached only when no MIUI_* or EMUI_* key exists; a display id containing
                // "flyme" in any case gives FLYME_TAG, otherwise tag stays null.
                String displayId = getDisplayId();
                if (displayId.toLowerCase().contains("flyme")) {
                    tag = FLYME_TAG;
                }
            }
        } catch (IOException e) {
            // An unreadable build.prop also yields null, the same value as an unrecognized ROM.
            e.printStackTrace();
            return null;
        }
        return tag;
    }

    public static String getDisplayId() {
        return SystemUtil.getSystemProperty("ro.build.display.id", "");
    }

    /**
     * Calls the platform's hidden SystemProperties.get(String, String) by reflection; the class
     * object is passed as receiver, which reflection ignores for a static method. Any failure,
     * including a missing class or method, leaves defaultValue as the result.
     */
    private static String getSystemProperty(String propName,String defaultValue){
        String value = defaultValue;
        try {
            Class clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            value = (String)get.invoke(clz, propName, defaultValue);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 应用进程是否存活
     */
    public static boolean isAppProcessAlive() {
        final String pName = AppUtils.getPackageName();
        int uid = getPackageUid(AppUtils.getContext(), AppUtils.getPackageName());
        // Only a positive uid goes on to the scans; the -1 that getPackageUid returns on failure
        // reports the app as not alive.
        if (uid > 0) {
            boolean isTaskRunning =SystemUtil.isPackageTaskRunning(AppUtils.getContext(), pName);
            boolean isServiceRunning =SystemUtil.isServiceUidRunning(AppUtils.getContext(), uid);
            StringBuilder builder = new StringBuilder();
            builder.append("isAppAlive: ")
                    .append(isTaskRunning || isServiceRunning)
                    .append(" pName :")
                    .append(pName)
                    .append(" rstA :")
                    .append(isTaskRunning)
                    .append(" rstB: ")
                    .append(isServiceRunning);
            Log.i(LOG_TAG, builder.toString());
            // Alive means either a task whose base activity belongs to the package or a running
            // service under the app's uid.
            return isTaskRunning || isServiceRunning;
        }
        return false;
    }

    /**
     * 判断进程是否活跃
     */
    public static boolean isPackageTaskRunning(Context context, String packageName) {
        ActivityManager ac = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 tasks are examined, and each is matched by the package of its base
        // activity.
        List<ActivityManager.RunningTaskInfo> taskList = ac.getRunningTasks(100);

        if (taskList.size() <= 0) {
            return false;
        }

        for (ActivityManager.RunningTaskInfo ti : taskList) {
            if (ti.baseActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取uid
     */
    public static int getPackageUid(Context context, String packageName) {
        // Returns -1 for an unknown package or any lookup error, so callers test for a positive
        // value.
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            return applicationInfo != null ? applicationInfo.uid : -1;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * 判断服务是否活跃
     */
    public static boolean isServiceUidRunning(Context context, int uid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 200 running services and matches by uid, so any service running under that
        // uid counts, whichever process hosts it.
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(200);
        if (runningServices.size() > 0) {
            for (ActivityManager.RunningServiceInfo rsi : runningServices) {
                if (uid == rsi.uid) {
                    return true;
                }
            }
        }
        return false;
    }

}
