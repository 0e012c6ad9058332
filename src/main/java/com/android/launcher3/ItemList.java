package com.android.launcher3;

import java.util.List;

/**
 * A list which services up items at positions, can be observed, and allows modification.
 * @param <IT> Type of item in list.
 */
public interface ItemList<IT> {
    /**
     * Gets the size of the list.
     */
    int size();

    /**
     * Adds all given elements.
     */
    void addAll(IT... elements);

    /**
     * Removes the passed-in element from the list.
     */
    void remove(IT element);

    /**
     * Removes the element at the specified position
     * from the list.
     */
    void removeAt(int index);
    
    /**
     * Grows storage so at least minimumCapacity items fit without reallocating.
     */
    void ensureCapacity(int minimumCapacity);

    /**
     * Tells the observers the item at index changed, so its row is bound again.
     */
    void invalidateAt(int index);
    
    /**
     * Returns the index at which the passed in element resides.
     * @param element Element to find the index of.
     */
    int indexOf(IT element);
    
    /**
     * Inserts the given item at the given position.
     * @param index Position for item to be placed.
     * @param item Item to insert.
     */
    void insert(int index, IT item);

    /**
     * Returns the item at the given position.
     */
    IT get(int index);

    void clear();

    /**
     * Moves the item at position from so that it ends up at position to.
     */
    void move(int from, int to);

    boolean isEmpty();

    /**
     * The observer is told about later changes to the list.
     */
    void registerObserver(ItemObserver observer);

    /**
     * Returns the items as a java.util.List in position order.
     */
    List<IT> toList();
}
