package com.ralmevia.library.core;

import com.ralmevia.common.CommonManager;
import com.ralmevia.queen.config.AppConfig;

/**
 * Library setup run when the app's context is attached: installs the app's configuration.
 */
public class LibraryInitializer {

    private LibraryInitializer() {
    }

    public static void init() {
        // Each call replaces the previously installed config.
        CommonManager.getInstance().mCommonConfig = new AppConfig();
    }
}
