/*
 * Values a host supplies: channel, client version, test flag and identifiers.
 */
package com.ralmevia.common.util;

public interface CommonConfig {
    String getChannelCode();

    String getClientVersion();

    boolean isTest();

    String getNdID();

    String getSmId();

    String getLicenceId();
}
