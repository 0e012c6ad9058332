package com.android.launcher3;

/**
 * Result of a check that may carry a message built on demand, as {@link CallableSupplier} builds
 * it.
 */
public abstract class StringSupplier {
    public final boolean success;
    public final String message;
    public final Throwable cause;

    /**
     * Keeps the three values as given; none is checked, so message and cause may be null.
     */
    public StringSupplier(boolean success, String message, Throwable cause) {
        this.success = success;
        this.message = message;
        this.cause = cause;
    }

    /** The message; subclasses may build it only when asked. */
    public String get() {
        return message;
    }
}
