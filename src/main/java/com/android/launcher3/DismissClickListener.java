/*
 * Shared click listener that closes the dialog on any button, ignoring which button was pressed.
 */
package com.android.launcher3;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class DismissClickListener implements DialogInterface.OnClickListener {


    public static final DismissClickListener INSTANCE = new DismissClickListener();


    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    // A null dialog fails here rather than at dismiss.
    Intrinsics.checkNotNullParameter(dialogInterface, "dialogInterface");
    dialogInterface.dismiss();

  }
}
