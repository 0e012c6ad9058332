package com.android.launcher3;

/**
 * The provider a {@link TypedRef} points into. No member of it is called in the tree.
 */
public interface TypedRefProvider {
}
