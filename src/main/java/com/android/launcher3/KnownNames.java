/*
 * Process-wide mutable set of strings, shared through a static field.
 */
package com.android.launcher3;

import java.util.HashSet;
import java.util.Set;

public class KnownNames {
    public static final Set<String> registeredKeys = new HashSet<>();
}
