package com.android.launcher3;

/**
 * How a dialog from {@link Dialogs.DialogBuilder} looks: the theme it is built with.
 */
public enum DialogStyle {
    /** The alert dialog theme that the context's theme names. */
    STANDARD(0);

    /** The dialog theme, or 0 for the one the context's theme names. */
    public final int themeResId;

    /**
     * The theme id is fixed per constant, and 0 is passed to AlertDialog as it stands.
     */
    DialogStyle(int themeResId) {
        this.themeResId = themeResId;
    }
}
