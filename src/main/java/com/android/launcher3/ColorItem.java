/*
 * Holds one color entry as nine immutable public fields set once by the constructor, with no
 * behavior of its own.
 */
package com.android.launcher3;

public class ColorItem {
    public final String title;
    public final String subtitle;
    public final String summary;
    public final String key;
    public final ColorOption option;
    public final String hint;
    public final String tag;
    public final String note;
    public final int order;

    /**
     * Assigns each argument to its same-named field without checks, so any string or option may be
     * null and order is kept as given.
     */
    public ColorItem(String title, String subtitle, String summary, String key, ColorOption option, String hint, String tag, String note, int order) {

        this.title = title;

        this.subtitle = subtitle;

        this.summary = summary;

        this.key = key;

        this.option = option;

        this.hint = hint;

        this.tag = tag;

        this.note = note;

        this.order = order;
    }

}
