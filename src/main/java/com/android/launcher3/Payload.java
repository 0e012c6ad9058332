package com.android.launcher3;

/**
 * The payload a {@link ResultHolder} refers to. No member of it is read in the tree.
 */
public class Payload {
}
