/*
 * Scans /proc/cpuinfo line by line and returns the text after the colon of the first line starting
 * with "Hardware" or "model name", whichever comes first. Without such a line, or on a read error,
 * it returns an empty string.
 */
package com.quavatro.meelivevideo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the processor name from /proc/cpuinfo.
 */
public class CpuInfo {

    private static final CpuInfo sInstance = new CpuInfo();

    public static CpuInfo getInstance() {
        return sInstance;
    }

    public String getInfomation() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    // Example: "Hardware\t: ABC123" gives "ABC123". A line without a colon yields
                    // the whole line, trimmed.
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
