package com.android.launcher3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An {@link ItemList} over a plain list, telling its observers of every change.
 */
public class SimpleItemList<IT> implements ItemList<IT> {
    private final List<IT> items;
    private final List<ItemObserver> observers = new ArrayList<>();

    /** Takes the list as it is: later changes go through this object only. */
    public SimpleItemList(List<IT> items) {
        // The list is not copied; changes made to it directly reach no observer.
        this.items = items;
    }

    @Override
    public int size() {
        return items.size();
    }

    @SafeVarargs
    @Override
    public final void addAll(IT... elements) {
        // Observers hear of each element singly, at its new last index.
        for (IT element : elements) {
            items.add(element);
            for (ItemObserver observer : observers) {
                observer.onInserted(items.size() - 1);
            }
        }
    }

    @Override
    public void remove(IT element) {
        // Removes only the first equal element; an absent one changes nothing.
        int index = items.indexOf(element);
        if (index >= 0) {
            removeAt(index);
        }
    }

    @Override
    public void removeAt(int index) {
        items.remove(index);
        for (ItemObserver observer : observers) {
            observer.onRemoved(index);
        }
    }

    @Override
    public void ensureCapacity(int minimumCapacity) {
        // Other list types have no capacity to reserve, so the call does nothing for them.
        if (items instanceof ArrayList) {
            ((ArrayList<IT>) items).ensureCapacity(minimumCapacity);
        }
    }

    /**
     * Nothing in the list changes; observers are only told the item at index changed.
     */
    @Override
    public void invalidateAt(int index) {
        for (ItemObserver observer : observers) {
            observer.onChanged(index);
        }
    }

    @Override
    public int indexOf(IT item) {
        return items.indexOf(item);
    }

    @Override
    public void insert(int i, IT item) {
        items.add(i, item);
        for (ItemObserver observer : observers) {
            observer.onInserted(i);
        }
    }

    @Override
    public IT get(int index) {
        return items.get(index);
    }

    @Override
    public void clear() {
        // Observers get one reset, not a removal per item.
        items.clear();
        for (ItemObserver observer : observers) {
            observer.onReset();
        }
    }

    @Override
    public void move(int from, int to) {
        // remove runs first, so to indexes the shortened list: moving 0 to 2 in [a, b, c] gives
        // [b, c, a].
        items.add(to, items.remove(from));
        for (ItemObserver observer : observers) {
            observer.onMoved(from, to);
        }
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public void registerObserver(ItemObserver observer) {
        observers.add(observer);
    }

    @Override
    public List<IT> toList() {
        // A snapshot: it cannot be changed and later changes do not show in it.
        return Collections.unmodifiableList(new ArrayList<>(items));
    }
}
