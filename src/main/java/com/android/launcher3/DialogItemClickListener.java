/*
 * Sends a list view's item clicks to a dialog's click callback, passing the clicked row position
 * as the dialog's item index, then dismisses the dialog unless keepOpen is set.
 */
package com.android.launcher3;

import android.view.View;
import android.widget.AdapterView;

import android.content.DialogInterface;

public class DialogItemClickListener implements AdapterView.OnItemClickListener {

    public final DialogInterface.OnClickListener dialogListener;
    /** Single-choice lists stay open after a click. */
    public final boolean keepOpen;
    public final DialogInterface dialog;

    public DialogItemClickListener(DialogInterface.OnClickListener dialogListener, boolean keepOpen,
            DialogInterface dialog) {
        this.dialogListener = dialogListener;
        this.keepOpen = keepOpen;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The callback runs before any dismissal, so it still acts on an open dialog; clicking the
        // third row passes 2.
        dialogListener.onClick(dialog, position);
        if (!keepOpen) {
            dialog.dismiss();
        }
    }
}
