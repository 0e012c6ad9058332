package com.android.launcher3;

/**
 * Report types that {@link OperatingSystem} fills in.
 */
public final class OsTypes {
    /**
     * Only holds the nested report types, so no instance is made.
     */
    private OsTypes() {
    }

    /**
     * The operating system a report was made on: platform code, release, build and whether the
     * device is rooted.
     */
    public abstract static class OperatingSystemInfo {
        /**
         * OperatingSystem fills these in for each report.
         */
        public abstract int getPlatform();

        public abstract String getVersion();

        public abstract String getBuildVersion();

        public abstract boolean isJailbroken();
    }

    /**
     * The user a report names, by an identifier of the app's choosing.
     */
    public abstract static class IdentifierBase {
        public abstract String identifier();
    }
}
