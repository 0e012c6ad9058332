package com.android.launcher3;

import android.view.KeyEvent;

/**
 * Keys typed in the app drawer outside its search field, which the search bar may take.
 */
public final class SearchKeyHandler {

    private SearchKeyHandler() {
    }

    /**
     * Takes keys typed in the drawer.
     */
    public interface KeyListener {
        void onKeyEvent(KeyEvent event);
    }

    /**
     * Whether the key types a character a search could start with: a key press giving a letter,
     * digit or sign, without Ctrl, Alt or Meta.
     */
    public static boolean isSearchKey(KeyEvent event) {
        // Key repeats are also ACTION_DOWN, so a held key counts each time it repeats.
        if (event.getAction() != KeyEvent.ACTION_DOWN || event.isCtrlPressed()
                || event.isAltPressed() || event.isMetaPressed()) {
            return false;
        }
        // 0 for keys that give no character, such as arrows or function keys.
        int c = event.getUnicodeChar();
        // Spaces, tabs and control characters never start a search.
        return c != 0 && !Character.isWhitespace(c) && !Character.isISOControl(c);
    }
}
