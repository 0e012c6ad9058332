package com.android.launcher3;

public final class ValueHolder implements ValueType {
    /**
     * Defaults to false, so instance ids stay enabled unless the measurement package flag says
     * otherwise.
     */
    public static final Flag<Boolean> FIREBASE_INSTANCE_ID_DISABLED = new FlagBuilder(PackageFlagSource.forPackage("com.google.android.gms.measurement")).booleanFlag("measurement.integration.disable_firebase_instance_id", false);

    @Override
    public final boolean isInstanceIdDisabled() {
        return FIREBASE_INSTANCE_ID_DISABLED.get();
    }

    @Override
    public final boolean isEnabled() {
        // Always enabled regardless of the flag.
        return true;
    }
}
