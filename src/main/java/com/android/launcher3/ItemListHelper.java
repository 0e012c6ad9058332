package com.android.launcher3;

import android.content.pm.LauncherActivityInfo;

import java.text.Collator;
import java.util.Comparator;

/**
 * Shared parts of the app pickers: the row click callback and the order of the apps.
 */
public final class ItemListHelper {

    /**
     * Holds only nested types; never instantiated.
     */
    private ItemListHelper() {
    }

    /**
     * Told which row of a list was clicked; a row with no position gives a negative value.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Orders apps by their label as the user's language sorts text, ignoring case.
     */
    public static final class LabelComparator implements Comparator<LauncherActivityInfo> {
        /**
         * The collator takes the default locale when the comparator is made; a later language
         * change needs a new comparator.
         */
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(LauncherActivityInfo first, LauncherActivityInfo second) {
            // String.valueOf turns a null label into the text "null", so it still compares.
            return collator.compare(String.valueOf(first.getLabel()),
                    String.valueOf(second.getLabel()));
        }
    }
}
