/*
 * Holds an operating system's platform code, version, build version and jailbroken flag as an
 * immutable value, exposing them through the OsTypes.OperatingSystemInfo getters. Equality is
 * checked against any OperatingSystemInfo through its getters, and hashCode mixes the same four
 * fields.
 */
package com.android.launcher3;

public final class OperatingSystem extends OsTypes.OperatingSystemInfo {
    public final String buildVersion;
    public final boolean jailbroken;
    public final int platform;
    public final String version;

    /**
     * Nothing is checked here; a null version or buildVersion makes equals, hashCode and
     * toString's callers see a NullPointerException in the first two.
     */
    public OperatingSystem(int platform, String version, String buildVersion, boolean jailbroken) {
        this.platform = platform;
        this.version = version;
        this.buildVersion = buildVersion;
        this.jailbroken = jailbroken;
    }

    @Override
    public int getPlatform() {
        return this.platform;
    }

    @Override
    public String getBuildVersion() {
        return this.buildVersion;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Matches any OperatingSystemInfo implementation whose getters return equal values, not
        // only this class.
        if (obj instanceof OsTypes.OperatingSystemInfo) {
            OsTypes.OperatingSystemInfo operatingSystemInfo = (OsTypes.OperatingSystemInfo) obj;
            return this.platform == operatingSystemInfo.getPlatform() && this.version.equals(operatingSystemInfo.getVersion()) && this.buildVersion.equals(operatingSystemInfo.getBuildVersion()) && this.jailbroken == operatingSystemInfo.isJailbroken();
        }
        return false;
    }

    public int hashCode() {
        // Each step XORs in a field and multiplies by 1000003; the boolean contributes 1231 for
        // true or 1237 for false, the same values Boolean.hashCode uses. For platform 1 the first
        // step gives 1 ^ 1000003 = 1000002.
        return ((((((this.platform ^ 1000003) * 1000003) ^ this.version.hashCode()) * 1000003) ^ this.buildVersion.hashCode()) * 1000003) ^ (this.jailbroken ? 1231 : 1237);
    }

    @Override
    public String getVersion() {
        return this.version;
    }

    @Override
    public boolean isJailbroken() {
        return this.jailbroken;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("OperatingSystem{platform=");
        builder.append(this.platform);
        builder.append(", version=");
        builder.append(this.version);
        builder.append(", buildVersion=");
        builder.append(this.buildVersion);
        builder.append(", jailbroken=");
        builder.append(this.jailbroken);
        builder.append("}");
        return builder.toString();
    }
}
