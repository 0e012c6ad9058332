package com.android.launcher3;

import java.util.Comparator;

/**
 * Orders stored long-press menu items, "key:index" strings, by their index; an item without a
 * readable index goes last.
 */
public final class ItemComparator implements Comparator<String> {
    public static final ItemComparator COMPARATOR = new ItemComparator();

    @Override
    public int compare(String a, String b) {
        // Integer.compare rather than subtraction, so MAX_VALUE against a negative index cannot
        // overflow.
        return Integer.compare(indexOf(a), indexOf(b));
    }

    private static int indexOf(String item) {
        try {
            // With no ':' the lastIndexOf is -1 and the whole string is parsed, so a bare "3"
            // still sorts as 3.
            return Integer.parseInt(item.substring(item.lastIndexOf(':') + 1));
        } catch (NumberFormatException e) {
            // A missing or non-numeric index, e.g. "key:" or "key:x", sorts after every numbered
            // item.
            return Integer.MAX_VALUE;
        }
    }
}
