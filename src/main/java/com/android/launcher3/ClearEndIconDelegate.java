/*
 * Strips the end icon from the wrapped TextInputLayout by unsetting its click listener, drawable
 * and content description.
 */
package com.android.launcher3;

import com.google.android.material.textfield.TextInputLayout;

public class ClearEndIconDelegate {
    public final TextInputLayout layout;

    public ClearEndIconDelegate(TextInputLayout layout) {
        this.layout = layout;
    }

    public void clearEndIcon() {
        layout.setEndIconOnClickListener(null);
        layout.setEndIconDrawable(null);
        layout.setEndIconContentDescription(null);
    }
}
