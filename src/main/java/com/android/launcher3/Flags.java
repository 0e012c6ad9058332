package com.android.launcher3;

/**
 * Feature flags fixed at build time.
 */
public final class Flags {

    /**
     * The smartspace clock starts and stops ticking by itself as the system reports its
     * visibility, rather than being told by the smartspace.
     */
    public static final boolean clockFixEnabled = true;

    /**
     * The class holds constants only, and the private constructor keeps it from being made.
     */
    private Flags() {
    }
}
