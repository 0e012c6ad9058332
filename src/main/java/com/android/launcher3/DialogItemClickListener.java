package com.android.launcher3;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertController;

/**
 * Passes a row click to the dialog's click listener and closes the dialog unless the listener's
 * flag says to keep it open.
 */
public class DialogItemClickListener implements AdapterView.OnItemClickListener {

    public final AlertController.JVST4DgLflrRt0aQ1L1mJpH dialogListener;
    public final AlertController controller;

    public DialogItemClickListener(AlertController.JVST4DgLflrRt0aQ1L1mJpH dialogListener, 
            AlertController controller) {
        this.dialogListener = dialogListener;
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Notifies before dismissing, so the callback still sees the dialog.
        dialogListener.KmRj482FNRNKQ9R9wn.onClick(controller.Ebby2du8gBCAXLbODqaInXX, position);
        if (!dialogListener.ExV2CTSkCbRcYooJFdmlR27XsQ5) {
            controller.Ebby2du8gBCAXLbODqaInXX.dismiss();
        }
    }
}
