/*
 * Reads the system build.prop file into a Properties object on first use and caches it for every
 * later caller. isHuaweiSupported asks RomUtils to name the ROM from those properties and treats
 * EMUI as Huawei.
 */
package com.ralmevia.queen.push.registation;

import android.os.Environment;

import com.quavatro.ingkee.base.utils.rom.RomUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/** The system build properties (build.prop), read once; tells which vendor push the ROM carries. */
public class BuildProps {
    private static Properties sProps;

    /**
     * Synchronized so two first callers cannot both load the file.
     */
    public static synchronized Properties getProps() {
        if (sProps == null) {
            sProps = new Properties();
            try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
                sProps.load(in);
            } catch (IOException e) {
                // On a read failure the empty or partly filled Properties stays cached, so the
                // file is never read again in this process.
                e.printStackTrace();
            }
        }
        return sProps;
    }

    public static boolean isHuaweiSupported() {
        return "EMUI".equals(RomUtils.getRomName(getProps()));
    }
}
