package com.android.launcher3;

import android.util.SparseArray;
import android.view.View;

/**
 * Groups view lookups by state, id and name with a recycle pool built with 10.
 */
public class ViewCache {
    public final KeyValueMap<View, ViewState> cachedViewStates;
    public final SparseArray<View> cachedViewsById;
    public final RecyclePool<View> recycledCachedViews;
    public final KeyValueMap<String, View> cachedViewsByName;
    public ViewCache() {
        this.cachedViewStates = new KeyValueMap<>();
        this.cachedViewsById = new SparseArray<>();
        this.recycledCachedViews = new RecyclePool<>(10);
        this.cachedViewsByName = new KeyValueMap<>();
    }
}
