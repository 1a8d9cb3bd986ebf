/*
 * Chooses between a normal and an alternate drawable by device brand: Build.BRAND is uppercased
 * and matched once when the class loads, and pickIcon returns the alternate only when
 * DeviceFeatures.ADAPTIVE_ICON is set and one of the six brand flags matched.
 */
package com.ralmevia.queen.util;

import android.os.Build;
import android.support.annotation.DrawableRes;

import com.ralmevia.queen.R;
import com.quavatro.ingkee.base.utils.android.DeviceFeatures;

/**
 * 按手机品牌选择应用图标
 */
public class BrandIconUtils {


    static String brand = Build.BRAND.toUpperCase();
    static boolean isHuawei = brand.contains("HUAWEI");
    static boolean isHonor = brand.contains("HONOR");
    static boolean isOppo = brand.contains("OPPO");
    static boolean isVivo = brand.contains("VIVO");
    static boolean isSamsung = brand.contains("SAMSUNG");
    static boolean isNubia = brand.contains("NUBIA");

    private static boolean useAlternateIcon() {
        return DeviceFeatures.ADAPTIVE_ICON && (isNubia || isHuawei || isHonor || isOppo || isVivo || isSamsung);
    }

    @DrawableRes
    public static int pickIcon(@DrawableRes int normal, @DrawableRes int subIcon) {
        return useAlternateIcon() ? subIcon : normal;
    }

    @DrawableRes
    public static int getLauncherIcon() {
        // Both arguments are the same mipmap, so the brand check does not change the result.
        return pickIcon(R.mipmap.ic_launcher, R.mipmap.ic_launcher);
    }

}
