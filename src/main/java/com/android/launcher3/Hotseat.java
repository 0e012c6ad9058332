package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import projekt.launcher.R;

/**
 * The dock: one row of cells under the workspace pages.
 */
public class Hotseat extends FrameLayout {

    private CellLayout mContent;

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The dock's cells come from the inflated layout, so getLayout returns null until
        // inflation finishes.
        mContent = findViewById(R.id.layout);
    }

    public CellLayout getLayout() {
        return mContent;
    }

    /**
     * How far the dock rises while the drawer opens, set by the drawer's search bar from where
     * it stands.
     */
    public float qsbOffset;

    public void setQsbOffset(float offset) {
        // This only stores the offset; the call itself neither moves nor redraws the dock.
        qsbOffset = offset;
    }
}
