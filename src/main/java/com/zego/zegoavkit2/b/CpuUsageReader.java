/*
 * Measures this process's CPU share from Linux proc files. getProcessCpuUsage reads the process's
 * user and system ticks from /proc/<pid>/stat and the total from the first line of /proc/stat,
 * then compares both with the readings kept from the previous call in two static fields. The first
 * call only primes those fields and returns 0, so the result is the usage between two calls. The
 * readers return zero-filled arrays instead of failing when a file cannot be read.
 */
package com.zego.zegoavkit2.b;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;

public class CpuUsageReader {

    /**
     * Totals from the previous call, shared by all callers; calls for different pids would mix
     * their readings.
     */
    private static double lastProcessTime = 0;
    private static double lastTotalTime = 0;

    /**
     * Returns percent 0 to 100 with two decimals, truncated. Example: a process time going from
     * 100 to 130 ticks while the total goes from 1000 to 1400 gives 30 * 100 / 400 = 7.5.
     */
    public static double getProcessCpuUsage(int pid) {
        // A pid of zero or below returns 0 and leaves the stored readings as they were.
        if (pid <= 0) {
            return 0;
        }

        double processTime = 0;
        double totalTime = 0;

        double[] procStat = readProcessStat(pid);
        if (null != procStat) {
            // procStat[1] and procStat[2] are utime and stime, the process's user and kernel
            // ticks.
            processTime = procStat[1] + procStat[2];
        }

        double[] sysStat = readSystemStat();
        if (null != sysStat) {
            // The sum starts at index 2 because the label and empty field at indices 0 and 1 stay
            // 0; indices 2 to 6 are user, nice, system, idle and iowait.
            for (int i = 2; i < sysStat.length; i++) {
                totalTime += sysStat[i];
            }
        }

        // Priming step: with no earlier reading there is no interval to measure. If both files
        // always read as 0, this branch is taken on every call and the result stays 0.
        if (0 == lastTotalTime && 0 == lastProcessTime) {
            lastTotalTime = totalTime;
            lastProcessTime = processTime;

            return 0;
        }

        double usage = 0;
        double div = totalTime - lastTotalTime;
        // A zero interval, such as two calls within the same tick, leaves usage at 0 and avoids
        // dividing by zero.
        if (div != 0) {
            usage = divide((processTime - lastProcessTime) * 100, (totalTime - lastTotalTime), 2);
            // Clamped because the two files are read at slightly different moments, which can push
            // the ratio just outside 0 to 100.
            if (usage < 0) {
                usage = 0;
            }
            if (usage > 100) {
                usage = 100;
            }
        }
        // Saved after every measured call, so each result covers only the time since the last
        // call.
        lastTotalTime = totalTime;
        lastProcessTime = processTime;

        return usage;
    }

    private static double[] readSystemStat() {
        BufferedReader reader = null;
        // Seven slots: label, empty field and five counters. Slots that are absent or fail to
        // parse stay 0.
        double[] systemStat = new double[]{0, 0, 0, 0, 0, 0, 0};
        final String path = "/proc/stat";

        File file = new File(path);
        if (!file.exists() || !file.canRead()) {
            return systemStat;
        }

        try {
            reader = new BufferedReader(new FileReader(file), 8192);
            String line = reader.readLine();

            if (null != line) {
                // The first line is the "cpu" label followed by two spaces, so splitting on one
                // space gives the label at index 0 and an empty string at index 1; both fail to
                // parse and stay 0.
                String[] stat = line.split(" ");

                for (int i = 0; i < stat.length && i < systemStat.length; i++) {
                    try {
                        // A field that is not a number leaves its slot at 0 rather than stopping
                        // the read.
                        systemStat[i] = Double.parseDouble(stat[i]);
                    } catch (NullPointerException e) {

                    } catch (NumberFormatException e) {

                    }
                }
            }

        } catch (IOException ex) {

        }

        // Runs after the try whether or not reading failed; reader is null if the file could not
        // be opened.
        closeQuietly(reader);

        return systemStat;
    }

    private static double[] readProcessStat(int pid) {
        BufferedReader reader = null;
        // Fields are split on single spaces, so a process name that contains a space shifts the
        // later indices.
        final String path = "/proc/" + pid + "/stat";
        double[] procStat = new double[]{0, 0, 0};

        File file = new File(path);
        if (!file.exists() || !file.canRead()) {
            return procStat;
        }

        try {
            reader = new BufferedReader(new FileReader(file), 8192);

            String line = reader.readLine();

            if (null != line) {
                String[] stat = line.split(" ");

                // Each length check guards its index, so a short line leaves the remaining slots
                // at 0.
                if (stat.length > 2) {
                    try {
                        procStat[0] = Double.parseDouble(stat[1]);
                    } catch (NullPointerException e) {
                    } catch (NumberFormatException e) {

                    }
                }

                // Index 13 is the 14th field, utime, counted in clock ticks.
                if (stat.length > 13) {
                    try {
                        procStat[1] = Double.parseDouble(stat[13]);
                    } catch (NullPointerException e) {
                    } catch (NumberFormatException e) {
                    }
                }

                // Index 14 is the 15th field, stime, counted in clock ticks.
                if (stat.length > 14) {
                    try {
                        procStat[2] = Double.parseDouble(stat[14]);
                    } catch (NullPointerException e) {
                    } catch (NumberFormatException e) {
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        closeQuietly(reader);

        return procStat;
    }

    /**
     * Divides through decimal strings so values such as 0.1 keep their printed form, then
     * truncates to scale places: divide(2, 3, 2) gives 0.66, not 0.67. A zero divisor throws
     * inside the try and gives 0.
     */
    public static double divide(double v1, double v2, int scale) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        try {
            return b1.divide(b2, scale, BigDecimal.ROUND_DOWN).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Accepts null so callers can close a reader that was never opened.
     */
    private static void closeQuietly(Reader closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
