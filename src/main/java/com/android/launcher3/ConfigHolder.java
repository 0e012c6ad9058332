/*
 * Immutable wrapper holding one Config reference fixed at construction.
 */
package com.android.launcher3;

public final class ConfigHolder {

    public final Config config;

    public ConfigHolder(Config config) {
        this.config = config;
    }
}
