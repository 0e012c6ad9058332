package com.android.launcher3;

import java.util.ArrayList;

/**
 * A folder on the workspace or in the dock. Its apps are rows of {@code launcher.db} whose
 * container is the folder's id; their cells give their order in it (row by row).
 */
public class FolderInfo extends ItemInfo {

    /**
     * Told of each change of the folder: its icon, the open folder and the trackers of its items.
     */
    public interface Listener {
        /**
         * Only the add and remove callbacks are optional, and the others must be implemented.
         */
        default void onAdd(ShortcutInfo item, int rank) {
        }

        default void onRemove(ShortcutInfo item) {
        }

        void onTitleChanged(CharSequence title);

        /** Sent after each add or remove, once the contents are final. */
        void onItemsChanged(boolean animate);

        void onUpdate();
    }

    public final ArrayList<ShortcutInfo> contents = new ArrayList<>();

    private final ArrayList<Listener> mListeners = new ArrayList<>();

    public FolderInfo() {
        itemType = ITEM_TYPE_FOLDER;
    }

    public void addListener(Listener listener) {
        // A listener added twice is kept once, so it hears each change only once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    /**
     * Puts the item in the folder at the rank (its place row by row); the caller stores it.
     */
    public void add(ShortcutInfo item, int rank) {
        // The item is always appended to the end of contents, and the rank goes only to listeners.
        contents.add(item);
        // Listeners are called on a copy, so a listener may add or remove listeners while it is
        // being told.
        for (Listener listener : new ArrayList<>(mListeners)) {
            listener.onAdd(item, rank);
        }
        itemsChanged(false);
    }

    public void remove(ShortcutInfo item) {
        // Removing an item that is not in the folder changes nothing and tells no listener.
        if (contents.remove(item)) {
            for (Listener listener : new ArrayList<>(mListeners)) {
                listener.onRemove(item);
            }
            itemsChanged(false);
        }
    }

    public void setTitle(CharSequence newTitle) {
        title = newTitle;
        for (Listener listener : new ArrayList<>(mListeners)) {
            listener.onTitleChanged(newTitle);
        }
    }

    public void itemsChanged(boolean animate) {
        for (Listener listener : new ArrayList<>(mListeners)) {
            listener.onItemsChanged(animate);
        }
    }
}
