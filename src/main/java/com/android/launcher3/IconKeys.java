package com.android.launcher3;

/**
 * Fixed key names, passed to PooledMessage.of in this order.
 */
public class IconKeys {
    public static KeyOptions.PooledMessage iconKeys = KeyOptions.PooledMessage.of(
            "nm",
            "p",
            "s",
            "hd",
            "d"
    );
}
