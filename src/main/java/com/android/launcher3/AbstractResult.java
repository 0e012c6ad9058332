package com.android.launcher3;

/**
 * Base of results such as {@link ResultHolder}.
 */
public abstract class AbstractResult {
}
