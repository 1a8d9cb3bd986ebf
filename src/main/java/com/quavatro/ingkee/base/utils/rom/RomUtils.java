/*
 * Maps build properties to a vendor ROM label by testing for vendor-specific property keys.
 */
package com.quavatro.ingkee.base.utils.rom;

import java.util.Properties;

/**
 * Names the vendor ROM from the system build properties ("" when not recognised).
 */
public class RomUtils {

    private RomUtils() {
    }

    /**
     * Checks run in a fixed order and the first hit wins: properties holding both the MIUI and the
     * EMUI key give "MIUI". A null Properties or no match gives "".
     */
    public static String getRomName(Properties props) {
        if (props == null) {
            return "";
        }
        if (props.getProperty("ro.miui.ui.version.name") != null) {
            return "MIUI";
        }
        if (props.getProperty("ro.build.version.emui") != null) {
            return "EMUI";
        }
        if (props.getProperty("ro.build.version.opporom") != null) {
            return "COLOROS";
        }
        if (props.getProperty("ro.vivo.os.version") != null) {
            return "FUNTOUCH";
        }
        // The display id is lower-cased, so "Flyme 8" and "FLYME" both match; a missing id
        // defaults to "" and matches nothing.
        if (props.getProperty("ro.build.display.id", "").toLowerCase().contains("flyme")) {
            return "FLYME";
        }
        return "";
    }
}
