package com.ralmevia.common;

import com.ralmevia.common.util.CommonConfig;

/**
 * Holds the host app's CommonConfig for the common module.
 */
public class CommonManager {

    private static final CommonManager INSTANCE = new CommonManager();

    /**
     * Volatile, so a config set on one thread is seen on others. It is null until the host sets
     * it.
     */
    public volatile CommonConfig mCommonConfig;

    private CommonManager() {
    }

    public static CommonManager getInstance() {
        return INSTANCE;
    }
}
