package com.android.launcher3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Searches the launcher's apps by name. A search runs on the model's thread, over the apps the
 * drawer may show (hidden apps are not in the model), and hands its results to the main thread.
 *
 * <p>The rules: case, accents and the spaces around the query do not count; an app matches when
 * its name holds the query. Names that start with it come first, then names with a word that
 * starts with it (after a space or sign, or a capital inside a word as in "WhatsApp"), then the
 * rest; each group in the drawer's order.
 */
public class SearchSource implements SearchTask {

    /** Where a query stands in a name, best first. */
    public static final int MATCH_NONE = -1;
    public static final int MATCH_NAME_START = 0;
    public static final int MATCH_WORD_START = 1;
    public static final int MATCH_INSIDE = 2;

    public final Context context;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** The search whose results are still wanted; null once it is cancelled or answered. */
    private Object mCurrentSearch;

    public SearchSource(Context context) {
        this.context = context;
    }

    @Override
    public void startSearch(final String query,
            final SearchBoxController.SearchBoxCallbacks callbacks) {
        // Each search gets a new token. Identity is checked later, so the results of any search
        // that was replaced or cancelled are dropped.
        final Object search = new Object();
        mCurrentSearch = search;
        // The model is fetched on the calling thread before the work is posted.
        final LauncherModel model = LauncherAppState.getInstance(context).getModel();
        new Handler(LauncherModel.getWorkerLooper()).post(() -> {
            // Runs on the model's worker thread, where allApps is read.
            final ArrayList<SearchResult> results = search(model.allAppsList.allApps, query);
            mMainHandler.post(() -> {
                // The token is only read and written on the main thread here, so startSearch and
                // cancel must be called there too.
                if (mCurrentSearch == search) {
                    mCurrentSearch = null;
                    callbacks.showResults(query, results);
                }
            });
        });
    }

    /**
     * Drops the results of the running search. The search itself is short, so it is never
     * interrupted: its results are only not handed on.
     */
    @Override
    public void cancel(boolean mayInterruptIfRunning) {
        // mayInterruptIfRunning is ignored; clearing the token is enough to drop the results.
        mCurrentSearch = null;
    }

    /**
     * The apps matching the query, best first; none for a blank query.
     */
    public static ArrayList<SearchResult> search(List<AppShortcut> apps, String query) {
        ArrayList<SearchResult> results = new ArrayList<>();
        // A null or all-space query gives no results, not every app.
        String q = normalize(query == null ? "" : query.trim());
        if (q.isEmpty()) {
            return results;
        }
        final ArrayList<AppShortcut> found = new ArrayList<>();
        // ranks[i] belongs to found[i]. Sorting indices instead of apps keeps each pair together.
        final ArrayList<Integer> ranks = new ArrayList<>();
        for (AppShortcut app : apps) {
            int rank = matchRank(app.title, q);
            if (rank != MATCH_NONE) {
                found.add(app);
                ranks.add(rank);
            }
        }
        ArrayList<Integer> order = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            order.add(i);
        }
        // Rank first, then the drawer's title order. Collections.sort is stable, so apps with
        // equal titles keep the model's order.
        Collections.sort(order, Comparator.<Integer>comparingInt(ranks::get)
                .thenComparing(i -> (ItemInfo) found.get(i), PredictionProvider.TITLE_ORDER));
        for (int i : order) {
            results.add(new SearchResult(found.get(i)));
        }
        return results;
    }

    /**
     * Where the query stands in the name: {@link #MATCH_NAME_START}, {@link #MATCH_WORD_START},
     * {@link #MATCH_INSIDE} or {@link #MATCH_NONE}.
     */
    public static int matchRank(CharSequence name, String query) {
        if (name == null) {
            return MATCH_NONE;
        }
        String q = normalize(query.trim());
        if (q.isEmpty()) {
            return MATCH_NONE;
        }
        // Case is checked on the accent-free name before lowering, so "WhatsApp" matches "app" as
        // a word start, not just inside.
        String shown = stripAccents(name.toString().trim());
        String n = shown.toLowerCase(Locale.ROOT);
        int best = MATCH_NONE;
        // Every occurrence is tried, overlapping ones included. In "Superpro Pro", "pro" first
        // appears inside at 5, then at 9 after a space, so the rank is MATCH_WORD_START.
        for (int i = n.indexOf(q); i >= 0; i = n.indexOf(q, i + 1)) {
            int rank = i == 0 ? MATCH_NAME_START
                    : isWordStart(shown, i) ? MATCH_WORD_START : MATCH_INSIDE;
            if (best == MATCH_NONE || rank < best) {
                best = rank;
            }
        }
        return best;
    }

    private static boolean isWordStart(String name, int i) {
        // i is at least 1 here, because index 0 is ranked before this is called.
        char previous = name.charAt(i - 1);
        char current = name.charAt(i);
        return !Character.isLetterOrDigit(previous)
                || (Character.isLowerCase(previous) && Character.isUpperCase(current));
    }

    private static String stripAccents(String s) {
        // NFD splits letters from their accents, and the combining marks are then dropped: "Café"
        // becomes "Cafe".
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{Mn}+", "");
    }

    /**
     * The form names and queries are compared in: without accents, in lower case.
     */
    public static String normalize(String s) {
        // Locale.ROOT keeps lowercasing independent of the device's language.
        return stripAccents(s).toLowerCase(Locale.ROOT);
    }
}
