package com.android.launcher3;

/**
 * Callbacks for each change to a search result item. Every method receives only the single
 * affected item, with no position or batch.
 */
public interface SearchResultListener extends ItemChangeListener {

    /**
     * For search result item selected
     * @param selected search result item
     */
    void onItemSelected(SearchResultItem selected);

    /**
     * For search result item clicked
     * @param selected search result item
     */
    void onItemClicked(SearchResultItem selected);

    /**
     * For search result item removed
     * @param removed search result item
     */
    void onItemRemoved(SearchResultItem removed);

    /**
     * For search result item changed
     * @param changed search result item
     */
    void onItemChanged(SearchResultItem changed);

    /**
     * For search result item dismissed
     * @param dismissed search result item
     */
    void onItemDismissed(SearchResultItem dismissed);

    /**
     * For search result item inserted
     * @param inserted search result item
     */
    void onItemInserted(SearchResultItem inserted);
}
