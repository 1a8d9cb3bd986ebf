/*
 * Converts version strings to integers for comparison by stripping non-digits and padding short
 * results to four digits.
 */
package com.ralmevia.queen.update.version;

import com.ralmevia.queen.config.AppChannel;

import java.util.regex.Pattern;

public class VersionUtils {
    /**
     * 解析字符串的版本号
     *
     * @param version
     * @return 整型的，便于比较的版本号, 1.1.0 --> 1100
     */
    public static int parseVersion(String version) {
        String filterVersion = Pattern.compile("[^0-9]").matcher(version).replaceAll("").trim();
        return toVersionCode(filterVersion);
    }

    public static int toVersionCode(String version) {
        int result, x;
        try {
            // Integer.valueOf throws on an empty or too-large string, so input with no digits or
            // past int range yields 0, and case 0 below is never reached.
            x = Integer.valueOf(version);

            switch (version.length()) {
                case 0:
                case 1:
                case 2:
                case 3:
                    // Pads to four digits: "11" becomes 11*100 = 1100 and "2" becomes 2000, while
                    // five or more digits, e.g. "12345", stay as they are.
                    result = x * ((int) Math.pow(10, 4 - version.length()));
                    break;
                case 4:
                default:
                    result = x;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    /**
     * 当前APP版本号
     */
    public static int currentVersionCode() {
        // Applies the same filtering as parseVersion to the client version from AppChannel.
        String filterVersion = Pattern.compile("[^0-9]").matcher(AppChannel.getClientVersion()).replaceAll("").trim();
        return toVersionCode(filterVersion);
    }

}
