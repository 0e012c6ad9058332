/*
 * Defers an insets request until the view is attached, then unregisters itself so each
 * registration requests insets once.
 */
package com.android.launcher3;

import android.view.View;

public final class ApplyInsetsOnAttachListener implements View.OnAttachStateChangeListener {
    @Override
    public void onViewDetachedFromWindow(View view) {
        // no-op
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        v.removeOnAttachStateChangeListener(this);
        v.requestApplyInsets();
    }
}
