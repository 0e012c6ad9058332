/*
 * Calls ViewGroup.suppressLayout when the platform allows it, directly from Android Q on, and
 * otherwise guarded against the method being absent.
 */
package com.android.launcher3;

import android.os.Build;
import android.view.ViewGroup;

public class SuppressLayoutUtils {
    public static boolean suppressLayoutAvailable = true;

    public static void setSuppressLayout(ViewGroup viewGroup, boolean suppress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            viewGroup.suppressLayout(suppress);
        } else if (suppressLayoutAvailable) {
            // The method may be missing on older releases
            try {
                viewGroup.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                // The flag is static, so after one failure every later call on any view skips the
                // attempt.
                suppressLayoutAvailable = false;
            }
        }
    }
}
