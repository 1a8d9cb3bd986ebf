/*
 * Process-wide static device facts, each initialised to an empty string, 0 or false, and
 * overwritten in place by the code that gathers them.
 */
package com.ralmevia.common.network.atom;

/**
 * Device facts filled by PhoneUtil.initPhoneSetting (and netType by the network-change receiver).
 */
public class PhoneInfoConfig {
    public static String imei = "";
    public static String imsi = "";
    public static String iccid = "";
    public static String devm = "";
    public static String devi = "";
    public static String carrname = "";
    public static String isoCountryCode = "";
    public static String mobilCountryCode = "";
    public static String mobilNetCode = "";
    public static String cpuInfo = "";
    public static String cpuInfoWithoutUrlEncode = "";
    /**
     * Stays 0 until it is filled in.
     */
    public static long totalMemorySize;
    public static String phoneNumber = "";
    public static String userAgent = "";
    public static String mechineid = "";
    public static String netType = "";
    /**
     * Stays false until it is filled in.
     */
    public static boolean isDoubleSimcard;
    public static String smid = "";
}
