/*
 * One shared long-click handler that schedules a ShowOptionsRunnable for the pressed view 200 ms
 * later and always reports the long click as consumed.
 */
package com.android.launcher3;

import android.os.Handler;
import android.view.View;

import com.android.launcher3.views.OptionsPopupView;

public final class OptionsPopupLongClickListener implements View.OnLongClickListener {
    public static final OptionsPopupLongClickListener INSTANCE = new OptionsPopupLongClickListener();

    @Override
    public final boolean onLongClick(View view) {
        int flag = OptionsPopupView.DEFAULT_FLAG;
        // A Handler built with no looper binds to the calling thread's looper.
        new Handler().postDelayed(new ShowOptionsRunnable(view), 200L);
        return true;
    }
}
