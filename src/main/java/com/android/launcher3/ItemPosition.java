package com.android.launcher3;

/**
 * Where one app of a folder's preview is drawn: its top left corner in the preview and the
 * scale of its icon.
 */
public class ItemPosition {

    public float x;

    public float y;

    public float scale;

    /** Alpha (0-255) of the shade drawn over the icon; 0 draws none. */
    public int overlayAlpha;

    public ItemPosition(float x, float y, float scale, int overlayAlpha) {
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.overlayAlpha = overlayAlpha;
    }

    /**
     * Leaves overlayAlpha as it was.
     */
    public void set(float x, float y, float scale) {
        this.x = x;
        this.y = y;
        this.scale = scale;
    }
}
