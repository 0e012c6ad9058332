package com.android.launcher3;

/**
 * Per-thread scratch object of {@link EglHelper}, created on a thread's first use. EglHelper keeps
 * no data in it yet.
 */
public final class ThreadScratch {
}
