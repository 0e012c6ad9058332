package com.android.launcher3;

/**
 * One entry of a search result list, as passed to {@link SearchResultListener}. No member of it
 * is read in the tree.
 */
public class SearchResultItem {
}
