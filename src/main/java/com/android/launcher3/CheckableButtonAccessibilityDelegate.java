/*
 * Reports a CheckableImageButton's checkable and checked state to accessibility services, so
 * events and node info describe it as a toggle. Each callback runs the default behavior first and
 * then sets the checked flags from the button's state at the moment the event or node is built.
 */
package com.android.launcher3;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.internal.CheckableImageButton;

public class CheckableButtonAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final CheckableImageButton checkableButton;

    public CheckableButtonAccessibilityDelegate(final CheckableImageButton checkableButton) {
        super();
        this.checkableButton = checkableButton;
    }

    @Override
    public void onInitializeAccessibilityEvent(final View view, final AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(view, accessibilityEvent);
        // The checked value is read at event time, so an event fired right after a toggle carries
        // the new state.
        accessibilityEvent.setChecked(this.checkableButton.isChecked());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(final View view, final AccessibilityNodeInfoCompat nodeInfo) {
        super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
        nodeInfo.setCheckable(this.checkableButton.isCheckable());
        nodeInfo
          .setChecked(this.checkableButton.isChecked());
    }
}
