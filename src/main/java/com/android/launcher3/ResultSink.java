package com.android.launcher3;

/**
 * Where a {@link ResultCallback} may put what it makes of a result. No member of it is called in
 * the tree.
 */
public interface ResultSink {
}
