/*
 * Implements CommonConfig by delegating the test flag, channel, licence and client version to
 * AppChannel, the SM id to the CoreInitializer singleton, and the Nd id to a static library call.
 */
package com.ralmevia.queen.config;

import com.ralmevia.common.util.CommonConfig;
import com.ralmevia.queen.base.CoreInitializer;

public class AppConfig implements CommonConfig {
    @Override
    public boolean isTest() {
        return AppChannel.isTest();
    }

    @Override
    public String getChannelCode() {
        return AppChannel.getChannelCode();
    }

    @Override
    public String getLicenceId() {
        return AppChannel.getLicenceId();
    }

    @Override
    public String getNdID() {
        return com.ishumei.g.b_2.c();
    }

    @Override
    public String getSmId() {
        return CoreInitializer.getInstance().getSmId();
    }

    @Override
    public String getClientVersion() {
        return AppChannel.getClientVersion();
    }
}
