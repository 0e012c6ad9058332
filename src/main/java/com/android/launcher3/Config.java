package com.android.launcher3;

/**
 * The configuration a {@link ConfigHolder} keeps. Only carried; no member of it is read in the
 * tree.
 */
public class Config {
}
