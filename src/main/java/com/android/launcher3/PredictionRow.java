package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * Records, in the log, the launch of an app picked from the system's search suggestions, with
 * the rank the suggestion had (-1 when unknown).
 */
public class PredictionRow {

    private static final String TAG = "PredictionRow";

    public final Context context;

    public final int rank;

    public PredictionRow(Context context, int rank) {
        this.context = context;
        this.rank = rank;
    }

    /**
     * Records the launch of the item the view is tagged with.
     */
    public void addView(View view) {
        // A view with no tag logs a null component. A tag that is not an ItemInfo fails the cast.
        ItemInfo item = (ItemInfo) view.getTag();
        ComponentName component = item == null ? null : item.getTargetComponent();
        Log.i(TAG, "Started " + component + " from search suggestion " + rank);
    }
}
