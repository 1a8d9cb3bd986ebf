/*
 * Collects device, SIM and network details into the static fields of PhoneInfoConfig and keeps a
 * persistent device identifier in a preference store. initPhoneSetting is the main entry point: it
 * reads the telephony values, builds or loads the identifier through getDevi, cleans the line-1
 * phone number, and then fills in the user agent, machine serial, network type and double-SIM
 * flag. The identifier is read from the cache first, generated only when the cached value is empty
 * or on the blacklist, and saved on every generation. The other public methods (GPS, headset,
 * operator) are stand-alone queries.
 */
package com.ralmevia.common.network.atom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralmevia.common.CommonManager;
import com.ralmevia.common.R;
import com.ralmevia.common.network.Network;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.android.VersionUtils;
import com.quavatro.ingkee.base.utils.digest.HashUtil;
import com.quavatro.ingkee.base.utils.log.AppLogger;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore;
import com.quavatro.ingkee.base.utils.text.StringUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.util.Locale;

@SuppressLint("NewApi")
public class PhoneUtil {
    /**
     * Holds the cached device identifier under the key "phone.devi"; its default of "" counts as
     * illegal, so the first getDevi call always generates and saves a value.
     */
    private static final PreferenceStore.StringPref deviStore = PreferenceStore.ofString("phone.devi", "");

    public static boolean isOpenGps() {
        if (AppUtils.getContext().getApplicationContext() != null) {
            LocationManager locationManager = (LocationManager) AppUtils.getContext().getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                // getBestProvider with enabledOnly true returns null when no provider is enabled,
                // so false is returned before GPS is checked; otherwise the result depends only on
                // the GPS provider.
                String locationProvider = locationManager.getBestProvider(new Criteria(), true);
                if (null != locationProvider) {
                    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                }
            }
        }
        return false;
    }

    private static void normalizePhoneNum() {
        String phoneNumber = PhoneInfoConfig.phoneNumber;
        if (!StringUtils.isEmpty(phoneNumber)) {
            // Strips the +86 prefix only from a 14-character value, so "+86" plus 11 digits
            // becomes the 11 digits; any other length or prefix is left unchanged.
            if (phoneNumber.length() == 14 && phoneNumber.startsWith("+86")) {
                PhoneInfoConfig.phoneNumber = phoneNumber.substring(3);
            }
        }
    }

    /**
     * Tries three sources in order (Build.SERIAL when VersionUtils allows it, the ro.serialno
     * system property read through reflection, then /proc/cpuinfo) and moves on whenever the
     * previous one gave an empty value; the outer catch means any failure simply returns whatever
     * was found so far, possibly null.
     */
    private static String getSerialNumber() {
        String serial = null;
        try {
            if (VersionUtils.SERIAL_READABLE) {
                try {
                    serial = getBuildSerial();
                } catch (Exception e) {
                    // ignore
                }
            }
            if (StringUtils.isEmpty(serial)) {
                try {
                    // SystemProperties is not public API, so it is reached through reflection;
                    // since get is static, the receiver passed to invoke is ignored.
                    Class<?> c = Class.forName("android.os.SystemProperties");
                    Method get = c.getMethod("get", String.class);
                    serial = (String) get.invoke(c, "ro.serialno");
                } catch (Exception e) {
                    // ignore
                }
            }
            if (StringUtils.isEmpty(serial)) {
                // 最后使用CPU序列号
                serial = getCPUSerial();
            }
        } catch (Exception e) {
        }
        return serial;
    }

    private static String getBuildSerial() {
        String serial = Build.SERIAL;
        return serial;
    }

    private static String getCPUSerial() {
        String serial = "0000000000000000";// 设置默认序列号
        try {
            Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String result;
            // Reads at most 99 lines and stops early at end of stream or at the first line
            // containing "Serial"; if neither a match nor an IOException comes up, the default
            // string is returned.
            for (int i = 1; i < 100; i++) {
                result = input.readLine();
                if (result != null) {
                    // 判断是否有 包含serial字符
                    if (result.indexOf("Serial") > -1) {
                        // Takes everything after the first colon, so "Serial : abc123" yields
                        // "abc123".
                        serial = result.substring(result.indexOf(":") + 1, result.length()).trim();
                        break;
                    }
                } else {
                    break;
                }
            }
        } catch (IOException e) {
        }
        return serial;
    }

    public static boolean checkHeadSetState() {
        AudioManager am =
                (AudioManager) AppUtils.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Reports only wired headsets; Bluetooth audio is not considered.
        return am.isWiredHeadsetOn();
    }

    @SuppressLint("MissingPermission")
    public static void initPhoneSetting() {
        Context context = AppUtils.getContext().getApplicationContext();
        if (context == null) {
            return;
        }

        // Read through the application context; the early return above means that context is
        // non-null here.
        TelephonyManager telephonyManager =
                (TelephonyManager) AppUtils.getContext().getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String imei = telephonyManager.getDeviceId();
            String imsi = telephonyManager.getSubscriberId();
            String iccid = telephonyManager.getSimSerialNumber();
            String carrname = getMobileOperator(AppUtils.getContext());

            String isoCountryCode = telephonyManager.getNetworkCountryIso();
            String str = telephonyManager.getNetworkOperator();
            String mobilCountryCode = "";
            String mobilNetCode = "";
            // The operator string must be longer than 3 characters before its first 3 characters
            // are used as the country code, so a 3-character or empty value leaves the fallback
            // label in place.
            if (!TextUtils.isEmpty(str) && str.length() > 3) {
                mobilCountryCode = str.substring(0, 3);
                if (str.length() >= 5) {
                    mobilNetCode = telephonyManager.getSimCountryIso();
                }
            }

            // Null telephony values are stored as empty strings, while the operator and country
            // fields below get readable fallback labels instead.
            PhoneInfoConfig.imei = imei == null ? "" : imei;
            PhoneInfoConfig.imsi = imsi == null ? "" : imsi;
            PhoneInfoConfig.iccid = iccid == null ? "" : iccid;
            PhoneInfoConfig.devm = android.os.Build.MANUFACTURER;
            PhoneInfoConfig.devi = getDevi();
            PhoneInfoConfig.carrname = TextUtils.isEmpty(carrname) ? "未知运营商" : carrname;
            PhoneInfoConfig.isoCountryCode =
                    TextUtils.isEmpty(isoCountryCode) ? "未知CountryCode" : isoCountryCode;
            PhoneInfoConfig.mobilCountryCode =
                    TextUtils.isEmpty(mobilCountryCode) ? "未知mobilCountryCode" : mobilCountryCode;
            PhoneInfoConfig.mobilNetCode =
                    TextUtils.isEmpty(mobilNetCode) ? "未知mobilNetCode" : mobilNetCode;

            PhoneInfoConfig.cpuInfo = "";
            PhoneInfoConfig.cpuInfoWithoutUrlEncode = "";
            // The catches below swallow any failure, so fields after the one that threw keep their
            // earlier values.
            PhoneInfoConfig.totalMemorySize = getTotalMemorySize();
        } catch (Exception e1) {
            e1.printStackTrace();
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
        // check deviceid
        if (isDeviIllegal(PhoneInfoConfig.devi)) {
            // regen
            PhoneInfoConfig.devi = getDevi();
        }

        // phone number
        int simState = telephonyManager.getSimState();
        // The line-1 number is only queried when a SIM is present; with no SIM the number is
        // forced to "".
        if (!(TelephonyManager.SIM_STATE_ABSENT == simState)) {
            try {

                PhoneInfoConfig.phoneNumber = telephonyManager.getLine1Number();
                AppLogger.debug("get phone line1:>>" + PhoneInfoConfig.phoneNumber, new Object[0]);
                // filterPhoneNumber removes +86 and any other plus signs from numbers of 11 or
                // more characters; normalizePhoneNum below then acts only on a 14-character value
                // that still starts with +86.
                PhoneInfoConfig.phoneNumber = filterPhoneNumber(PhoneInfoConfig.phoneNumber);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Both getLine1Number and a thrown exception can leave null here, so it is replaced
            // with "" before normalizePhoneNum runs.
            if (PhoneInfoConfig.phoneNumber == null) {
                PhoneInfoConfig.phoneNumber = "";
            }
        } else {
            PhoneInfoConfig.phoneNumber = "";
        }

        normalizePhoneNum();

        // ua
        PhoneInfoConfig.userAgent = android.os.Build.MANUFACTURER + android.os.Build.MODEL;

        // mechineid
        PhoneInfoConfig.mechineid = getSerialNumber();

        // network
        PhoneInfoConfig.netType = Network.getWorkState(AppUtils.getContext().getApplicationContext());

        // is double simcard
        PhoneInfoConfig.isDoubleSimcard = isDoubleSimcard();

        // 设置设备id
        PhoneInfoConfig.smid = CommonManager.getInstance().mCommonConfig.getSmId();

    }

    /**
     * Sets PhoneInfoConfig.isDoubleSimcard to true whenever the application context exists and
     * returns that value; no SIM slots are inspected.
     */
    private static boolean isDoubleSimcard() {
        Context context = AppUtils.getContext().getApplicationContext();
        if (context != null) {
            PhoneInfoConfig.isDoubleSimcard = true;
            return PhoneInfoConfig.isDoubleSimcard;
        }
        return false;
    }

    /**
     * 获取设备id
     */
    public static String getDevi() {
        // A cached value is returned as is unless isDeviIllegal rejects it, in which case
        // generateDevi builds a new one and stores it.
        String devi = getCacheDevi();
        if (isDeviIllegal(devi)) {
            devi = generateDevi();
        }
        return devi;
    }

    /**
     * 生成deviceid
     */
    @SuppressLint("MissingPermission")
    private static String generateDevi() {
        String devi = "";
        TelephonyManager tel =
                (TelephonyManager) AppUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tel != null) {
            try {
                devi = tel.getDeviceId();
            } catch (Exception e) {
                devi = "";
                e.printStackTrace();
            }
        }
        // Each step below runs only if the previous one gave an empty or blacklisted value: device
        // ID, then Build.SERIAL, then a hash of many hardware fields, then a hash of random
        // letters.
        if (isDeviIllegal(devi)) {
            devi = Build.SERIAL;
        }
        if (isDeviIllegal(devi)) {
            StringBuilder sb = new StringBuilder();
            try {
                if (tel != null) {
                    sb.append(tel.getDeviceId());
                }
                sb.append(Build.SERIAL);
                String androidId = Settings.Secure.getString(AppUtils.getContext().getApplicationContext()
                        .getContentResolver(), Settings.Secure.ANDROID_ID);
                // A null ANDROID_ID is replaced by a space; a null MAC address is appended by
                // StringBuilder as the text "null".
                sb.append(androidId == null ? " " : androidId)
                        .append(Build.BOARD).append(Build.BRAND).append(Build.CPU_ABI)
                        .append(Build.DEVICE).append(Build.DISPLAY).append(Build.HOST)
                        .append(Build.ID).append(Build.MANUFACTURER).append(Build.MODEL)
                        .append(Build.PRODUCT).append(Build.TAGS).append(Build.TYPE)
                        .append(Build.USER).append(Build.FINGERPRINT).append(getMacAddress());
                String temp = sb.toString();
                if (!isDeviIllegal(temp)) {
                    devi = HashUtil.hexDigest(temp.getBytes());
                }
            } catch (Exception e) {
                devi = "";
                e.printStackTrace();
            }
        }
        if (isDeviIllegal(devi)) {
            // Last resort: 16 random lowercase letters are hashed, so the identifier is random and
            // stays stable only because it is saved.
            devi = HashUtil.hexDigest(getRandomChar(16).getBytes());
        }

        // Saves the identifier whichever branch produced it, so later getDevi calls read it from
        // the cache.
        saveDeviceId(devi);
        return devi;
    }

    private static boolean isDeviIllegal(String devi) {
        if (TextUtils.isEmpty(devi)) {
            return true;
        }
        if (StringUtils.isEmpty(devi)) {
            return true;
        }

        // Blacklisted values come from the illegal_devi string array resource and are matched
        // without regard to case.
        String[] illegal = AppUtils.getResources().getStringArray(R.array.illegal_devi);
        for (String temp : illegal) {
            if (devi.equalsIgnoreCase(temp)) {
                return true;
            }
        }
        return false;
    }

    private static String getRandomChar(int len) {
        StringBuilder sb = new StringBuilder();
        final String randomSource = "abcdefghijklmnopqrstuvwxyz";
        for (int i = 0; i < len; ++i)
            sb.append(randomSource.charAt((int) (Math.random() * randomSource.length())));
        return sb.toString();
    }

    /**
     * 获取mac地址
     */
    private static String getMacAddress() {
        try {
            WifiManager wifi =
                    (WifiManager) AppUtils.getContext().getApplicationContext().getSystemService(
                            Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    String mac = info.getMacAddress();
                    if (mac != null) {
                        // Lowercased with the default locale; null is returned when Wi-Fi or
                        // connection info is unavailable or any exception occurs.
                        return mac.toLowerCase(Locale.getDefault());
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    private static long getTotalMemorySize() {

        long size = 0;
        FileReader fr;
        try {
            fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 2048);
            // Only the first line is read, on the assumption that it holds the MemTotal entry.
            String memsize1st = br.readLine();
            String va = "MemTotal:";
            String memTotal1st = memsize1st.substring(memsize1st.indexOf(va));

            br.close();

            // Drops every non-digit, so "MemTotal:        3891456 kB" becomes 3891456, and
            // multiplying by 1024 gives 3984850944 bytes.
            memTotal1st = memTotal1st.replaceAll("\\D+", "");
            int u = Integer.parseInt(memTotal1st);
            // The 1024L literal makes the multiply run in long, so large kB values do not overflow
            // int.
            size = u * 1024L;

        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.debug("getTotalMemorySize: --" + size, new Object[0]);
        }
        return size;
    }

    /**
     * Numbers shorter than 11 characters are returned unchanged; for example "+8612345678901" (14
     * characters) becomes "12345678901".
     */
    private static String filterPhoneNumber(String number) {
        if (StringUtils.isEmpty(number)) {
            return "";
        }

        if (number.length() >= 11) {
            number = number.replace("+86", "").replace("+", "");
            if (number.length() > 11) {
                // 如果大于11截取后面10位
                number = number.substring(number.length() - 10);
            }
        }
        return number;
    }

    public static String getMobileOperator(Context context) {
        // 中国移动:46000 46002 46007
        // 中国联通:46001
        // 中国电信:46003
        TelephonyManager tManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tManager == null) {
            return "未知运营商";
        }
        // Uses the SIM's operator code, not the current network's; a null or unlisted code falls
        // through to the fallback label.
        String iNum = tManager.getSimOperator();
        if (iNum != null) {
            if (iNum.equals("46000") || iNum.equals("46002") || iNum.equals("46007")) {
                return "中国移动";
            } else if (iNum.equals("46001")) {
                return "中国联通";
            } else if (iNum.equals("46003")) {
                return "中国电信";
            }
        }
        return "未知运营商";
    }

    private static String getCacheDevi() {
        // Returns the stored identifier, or "" if none was ever saved.
        return deviStore.get();
    }

    private static void saveDeviceId(String deviceId) {
        deviStore.set(deviceId);
    }
}
