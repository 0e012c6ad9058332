package com.android.launcher3;

import projekt.launcher.views.EditBottomSheet;

/**
 * Closes the edit sheet once the icon popup over it has gone.
 */
public final class SheetDismissRunnable implements Runnable {

    public final EditBottomSheet sheet;

    public SheetDismissRunnable(EditBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void run() {
        // Must run only after the popup over the sheet has gone.
        sheet.close(true);
    }
}
