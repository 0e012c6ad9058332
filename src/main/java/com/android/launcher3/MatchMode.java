/*
 * Lists three match modes: exact, inexact and automatic.
 */
package com.android.launcher3;

public enum MatchMode {
    EXACT,
    INEXACT,
    AUTOMATIC
}
