package com.android.launcher3;

/**
 * The colour option a {@link ColorItem} row offers. The row only carries it; no member of it is
 * read in the tree.
 */
public class ColorOption {
}
