/*
 * Fixed version constants of the audio SDK; notReleaseBuild is derived from BUILD_TYPE.
 */
package com.lorlator.mobile.audio;

/** Version of the audio SDK, handed to the native engine at start and logged. */
public class VersionInfo {
    private static final int VERSION_CODE = 1;
    private static final String VERSION_NAME = "1.0.0";
    private static final String BUILD_TYPE = "release";
    /**
     * With BUILD_TYPE "release" this is false; any other value makes it true.
     */
    public static final boolean notReleaseBuild = !"release".equals(BUILD_TYPE);

    public static int getVersionCode() { return VERSION_CODE; }
    public static String getVersionName() { return VERSION_NAME; }
    public static String getBuildType() { return BUILD_TYPE; }
}
