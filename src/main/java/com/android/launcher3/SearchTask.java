package com.android.launcher3;

/**
 * A cancelable search. The controller cancels the previous run before every startSearch.
 */
public interface SearchTask {

    /**
     * For search task starting
     * @param query search query
     * @param callbacks search result callback
     */
    void startSearch(String query, SearchBoxController.SearchBoxCallbacks callbacks);

    /**
     * For search task cancellation
     * @param mayInterruptIfRunning may or may not interrupt if running
     */
    void cancel(boolean mayInterruptIfRunning);
}
