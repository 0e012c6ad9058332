package com.android.launcher3;

/**
 * Reports the rollout flag read from the measurement package's flags, defaulting to true.
 */
public final class MeasurementFeatureFlags implements FeatureFlags {
    public static final Flag<Boolean> featureRolloutFlag = new FlagBuilder(PackageFlagSource.forPackage("com.google.android.gms.measurement")).booleanFlag("measurement.client.firebase_feature_rollout.v1.enable", true);

    @Override
    public final boolean isEnabled() {
        return featureRolloutFlag.get().booleanValue();
    }

    @Override
    public final boolean isSupported() {
        // Always supported, so only isEnabled decides.
        return true;
    }
}
