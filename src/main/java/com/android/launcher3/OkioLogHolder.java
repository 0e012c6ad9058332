/*
 * Holds one shared JDK logger, created once under a fixed name.
 */
package com.android.launcher3;

import java.util.logging.Logger;

public final class OkioLogHolder {
    public static final Logger LOGGER = Logger.getLogger("okio.Okio");
}
