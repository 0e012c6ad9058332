package com.android.launcher3;

import com.google.android.material.textfield.TextInputLayout;

public class ClearEndIconDelegate extends EndIconDelegate {

    public ClearEndIconDelegate(TextInputLayout layout) {
        super(layout);
    }

    @Override
    public void clearEndIcon() {
        // Passes null to both layout calls and removes the image drawable, so no end icon content
        // remains.
        layout.Bksyyhf9AlUFcadBFtKZ9(null);
        layout.Ryt1WBCcCtfOBMvfes5rvUFdTDnR.setImageDrawable(null);
        layout.RFCdLZJsEXHqChj0ZR8faK6a(null);
    }
}
