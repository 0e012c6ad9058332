package com.android.launcher3;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * The arguments of the app pickers (drawer tab and drawer folder): the apps ticked when the
 * picker opens, under the navigation argument {@code selectedItems}.
 */
public final class DrawerTabSelectFragmentArgs {
    private static final String SELECTED_ITEMS = "selectedItems";

    private final ComponentName[] selectedItems;

    public DrawerTabSelectFragmentArgs(ComponentName[] selectedItems) {
        if (selectedItems == null) {
            throw new IllegalArgumentException(
                    "Argument \"selectedItems\" is marked as non-null but was passed a null value.");
        }
        // Kept as given: later changes to the caller's array show here and in toBundle.
        this.selectedItems = selectedItems;
    }

    /**
     * Reads the arguments a picker was opened with; the apps are required.
     */
    public static DrawerTabSelectFragmentArgs fromBundle(Bundle bundle) {
        // Lets the bundle unparcel the ComponentName entries with this class's loader.
        bundle.setClassLoader(DrawerTabSelectFragmentArgs.class.getClassLoader());
        // A present but null value is rejected below as well. An empty array is accepted.
        if (!bundle.containsKey(SELECTED_ITEMS)) {
            throw new IllegalArgumentException(
                    "Required argument \"selectedItems\" is missing and does not have an android:defaultValue");
        }
        Parcelable[] parcelables = bundle.getParcelableArray(SELECTED_ITEMS);
        if (parcelables == null) {
            throw new IllegalArgumentException(
                    "Argument \"selectedItems\" is marked as non-null but was passed a null value.");
        }
        // A Parcelable[] cannot be cast to ComponentName[], so the elements are copied. arraycopy
        // throws ArrayStoreException if an element is not a ComponentName.
        ComponentName[] items = new ComponentName[parcelables.length];
        System.arraycopy(parcelables, 0, items, 0, parcelables.length);
        return new DrawerTabSelectFragmentArgs(items);
    }

    public ComponentName[] getSelectedItems() {
        return selectedItems;
    }

    /**
     * The arguments to navigate to a picker with.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArray(SELECTED_ITEMS, selectedItems);
        return bundle;
    }
}
