/*
 * Responds to the package-replaced broadcast for this app by clearing the launcher's icon cache,
 * but only when the launcher state and its cache already exist.
 */
package projekt.launcher.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.launcher3.IconCache;
import com.android.launcher3.LauncherAppState;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs when this app has been replaced by an update.
 */

public final class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context,
                          Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Any other action delivered to this receiver is ignored.
        if (Intrinsics.areEqual(intent.getAction(), Intent.ACTION_MY_PACKAGE_REPLACED)) {
            // The null check below handles the case where no launcher state exists yet; then
            // nothing is cleared and no state is created.
            LauncherAppState launcherAppState = LauncherAppState.getInstanceNoCreate();
            if (launcherAppState != null) {
                IconCache iconCache = launcherAppState.getIconCache();
                if (iconCache != null) {
                    iconCache.clear();
                }
            }
        }
    }
}
