package com.android.launcher3;

import android.content.SharedPreferences;
import android.util.Log;

/**
 * Repairs stored settings: a value that cannot be read is logged and its key removed, so the next
 * read gets the default.
 */
public final class Logger {

    public static void logWarning(String prefix, Object value, String suffix, String tag) {
        // The message joins prefix, value and suffix, so a null value prints as "null".
        Log.w(tag, prefix + value + suffix);
    }

    /**
     * Removes the key; {@code label} only names the edit in the log.
     */
    public static void removePref(SharedPreferences prefs, String label, String key) {
        Log.d("Prefs", label + ": removing " + key);
        // apply writes in the background, but reads of these preferences see the removal at once.
        prefs.edit().remove(key).apply();
    }

    /**
     * Linear interpolation from {@code start} to {@code end} at {@code t}; {@code end} comes twice,
     * as its caller passes it.
     */
    public static float mapFloat(float t, float end, float start, float sameEnd) {
        return start + (end - start) * t;
    }
}
