/*
 * Holds the client app key and app secret as public string constants.
 */
package com.ralmevia.queen.config;

public class ClientKeys {
    public static final String appKey = "YOUR_APP_KEY";
    public static final String appSecret = "YOUR_APP_SECRET";
}
