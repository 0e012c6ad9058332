/*
 * Activity result contract whose result parsing yields the data Uri of the returned Intent when
 * the activity finished successfully.
 */
package com.android.launcher3;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

@TargetApi(21)
public class DocumentResultContract extends MkEAEA63aIAtnD0ZN3V7fPMl {

    @Override
    public MkEAEA63aIAtnD0ZN3V7fPMl.o4P9ctHb60S82DVmR8xlygBXrKXuc Ebby2du8gBCAXLbODqaInXX(Context context, Object input) {
        Uri uri = (Uri) input;
        return null;
    }

    @Override
    public Object pvy2MQdZT2(int resultCode, Intent intent) {
        // Yields null when the intent is null or the result code is anything but RESULT_OK, for
        // example RESULT_CANCELED.
        return intent != null && resultCode == Activity.RESULT_OK ? intent.getData() : null;
    }
}
