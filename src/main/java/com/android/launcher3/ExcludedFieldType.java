package com.android.launcher3;

/**
 * Marks fields that are never written to JSON.
 */
public final class ExcludedFieldType {
}
