package com.android.launcher3;

import android.content.ComponentName;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * What one page of the app drawer lists: its apps and folders sorted by name; while a search is
 * shown, only the apps it found, best first. The first results may go to the header's row of best
 * matches ({@link #setHeaderCapacity}); the grid lists the others.
 */
public class PredictionProvider {

    /**
     * Told, on the main thread, that what the page lists changed.
     */
    public interface OnChangeListener {
        void onChanged();
    }

    /**
     * Items by name, in the order of the phone's language; items of the same name by component.
     */
    public static final Comparator<ItemInfo> TITLE_ORDER = new Comparator<ItemInfo>() {
        // Uses the locale at the moment the class is loaded. A later language change does not
        // reach this collator.
        private final Collator mCollator = Collator.getInstance();

        @Override
        public int compare(ItemInfo a, ItemInfo b) {
            // A null title compares as an empty one.
            String titleA = a.title == null ? "" : a.title.toString();
            String titleB = b.title == null ? "" : b.title.toString();
            int result;
            // The drawer sorts on the main thread, searches sort on the model's.
            synchronized (mCollator) {
                result = mCollator.compare(titleA, titleB);
            }
            // Equal names fall back to the flattened component, so the order does not depend on
            // the list order. An item with no component compares as empty.
            return result != 0 ? result : componentOf(a).compareTo(componentOf(b));
        }
    };

    /** Every item of the page, sorted. */
    public final ArrayList<ItemInfo> items = new ArrayList<>();

    /** The apps the shown search found, best first; null while no search is shown. */
    public ArrayList<SearchResult> results;

    /** How many of the first results the header row takes. */
    public int headerCapacity;

    public final List<OnChangeListener> listeners = new ArrayList<>();

    /**
     * Lists these items, sorted by name.
     */
    public void setItems(List<? extends ItemInfo> newItems) {
        items.clear();
        items.addAll(newItems);
        // Sorted on every set, so the list is in title order whatever order the caller passed.
        Collections.sort(items, TITLE_ORDER);
        notifyChanged();
    }

    /**
     * Shows a search's results, or with null every item again. Returns whether that changed what
     * is shown.
     */
    public boolean updateResults(ArrayList<SearchResult> newResults) {
        // Going from no search to no search changes nothing, so no listener is told. Any new list,
        // even the same one, counts as a change.
        if (newResults == null && results == null) {
            return false;
        }
        results = newResults;
        notifyChanged();
        return true;
    }

    /**
     * Whether there is no result to start: no search is shown, or it found nothing.
     */
    public boolean isEmpty() {
        return results == null || results.isEmpty();
    }

    /**
     * Lets the header row take up to {@code capacity} of the first results.
     */
    public void setHeaderCapacity(int capacity) {
        // Listeners are told only when the capacity really changes.
        if (headerCapacity != capacity) {
            headerCapacity = capacity;
            notifyChanged();
        }
    }

    /**
     * The results the header row shows.
     */
    public List<AppShortcut> getHeaderApps() {
        List<AppShortcut> apps = new ArrayList<>();
        if (results != null) {
            // With capacity 4 and 3 results, the header takes all 3 and the grid gets none.
            for (int i = 0; i < Math.min(headerCapacity, results.size()); i++) {
                apps.add(results.get(i).app);
            }
        }
        return apps;
    }

    /**
     * What the grid lists: every item, or the results the header row does not show.
     */
    public List<ItemInfo> getAdapterItems() {
        if (results == null) {
            // The live items list itself, not a copy.
            return items;
        }
        List<ItemInfo> shown = new ArrayList<>();
        // Starts where the header stops. With capacity 4 and 10 results, the grid shows results 4
        // to 9.
        for (int i = Math.min(headerCapacity, results.size()); i < results.size(); i++) {
            shown.add(results.get(i).app);
        }
        return shown;
    }

    private void notifyChanged() {
        // Walks a copy, so a listener may add or remove listeners while it is being told.
        for (OnChangeListener listener : new ArrayList<>(listeners)) {
            listener.onChanged();
        }
    }

    private static String componentOf(ItemInfo item) {
        ComponentName cn = item.getTargetComponent();
        return cn == null ? "" : cn.flattenToString();
    }
}
