package com.android.launcher3;

/**
 * Notification badge data for one app.
 */
public class BadgeInfo {

    /**
     * Any int is kept; draw shows text only for counts above zero.
     */
    private final int mCount;

    public BadgeInfo(int count) {
        mCount = count;
    }

    /**
     * Number of notifications the badge stands for.
     */
    public int getCount() {
        return mCount;
    }
}
