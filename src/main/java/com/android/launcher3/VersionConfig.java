package com.android.launcher3;

/**
 * The version the manifest declares.
 */
public final class VersionConfig {

    /**
     * Held as a string. A caller that needs the number must parse it.
     */
    public static final String versionCode = "1";

    public static final String versionName = "1.0";
}
