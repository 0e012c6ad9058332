package com.android.launcher3;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.google.android.material.internal.CheckableImageButton;

public class CheckableButtonAccessibilityDelegate extends ViewAccessibilityDelegate {
    public final CheckableImageButton checkableButton;

    public CheckableButtonAccessibilityDelegate(final CheckableImageButton checkableButton) {
        super();
        this.checkableButton = checkableButton;
    }

    /**
     * Platform defaults are filled first, then the checked state is overwritten from the button,
     * so the button's state wins.
     */
    @Override
    public void onInitializeAccessibilityEvent(final View view, final AccessibilityEvent accessibilityEvent) {
        this.platformDelegate.onInitializeAccessibilityEvent(view, accessibilityEvent);
        accessibilityEvent.setChecked(this.checkableButton.isChecked());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(final View view, final NodeInfoWrapper nodeInfo) {
        // Same order for the node: defaults first, then checkable and checked from the button.
        this.platformDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
        nodeInfo.info.setCheckable(this.checkableButton.aOoh1UWGi5lx1nfpP8TDE5Vlwb);
        nodeInfo.info
          .setChecked(this.checkableButton.isChecked());
    }
}
