/*
 * Fixed build constants for a release build, with debug and logging off, naming the environment,
 * the application id and the version.
 */
package com.ralmevia.queen;

public final class BuildConfig2 {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralmevia.queen";
  public static final String BUILD_TYPE = "release";
  public static final String ENV = "env_public";
  public static final int VERSION_CODE = 47;
  public static final String VERSION_NAME = "1.3.81";
  public static final boolean LOG_ENABLED = false;
}
