/*
 * Holds four view lookup tables: transition values keyed by view, and views keyed by int id, by
 * long key and by name.
 */
package com.android.launcher3;

import android.util.SparseArray;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.transition.TransitionValues;

public class ViewCache {
    public final ArrayMap<View, TransitionValues> cachedViewStates;
    public final SparseArray<View> cachedViewsById;
    public final LongSparseArray<View> recycledCachedViews;
    public final ArrayMap<String, View> cachedViewsByName;
    public ViewCache() {
        this.cachedViewStates = new ArrayMap<>();
        this.cachedViewsById = new SparseArray<>();
        // Starts with capacity 10, while the other tables use their default sizes.
        this.recycledCachedViews = new LongSparseArray<>(10);
        this.cachedViewsByName = new ArrayMap<>();
    }
}
