package com.android.launcher3;

import com.airbnb.lottie.parser.moshi.JsonReader;

/**
 * Fixed key names, passed to JsonReader.Options.of in this order.
 */
public class IconKeys {
    public static JsonReader.Options iconKeys = JsonReader.Options.of(
            "nm",
            "p",
            "s",
            "hd",
            "d"
    );
}
