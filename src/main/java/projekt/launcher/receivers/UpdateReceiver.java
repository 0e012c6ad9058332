package projekt.launcher.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.launcher3.CkQbWZXtPIV3wGseJeltVy;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.n2AwEhbitIPG8rgGJqKayDf6M;

/**
 * Runs when this app has been replaced by an update.
 */

public final class UpdateReceiver extends BroadcastReceiver {

    /**
     * Only ACTION_MY_PACKAGE_REPLACED does any work; every other action is ignored.
     */
    @Override
    public void onReceive(Context context,
                          Intent intent) {
        n2AwEhbitIPG8rgGJqKayDf6M.iedEkhsX9YfsD2jBK7mG40cF(context, "context");
        n2AwEhbitIPG8rgGJqKayDf6M.iedEkhsX9YfsD2jBK7mG40cF(intent, "intent");
        if (n2AwEhbitIPG8rgGJqKayDf6M.amuNIcyUIJT0a5tONItIi(intent.getAction(), Intent.ACTION_MY_PACKAGE_REPLACED)) {
            LauncherAppState launcherAppState = LauncherAppState.iedEkhsX9YfsD2jBK7mG40cF();
            // Nothing happens when no launcher state or icon cache exists yet. This receiver never
            // creates them.
            if (launcherAppState != null) {
                CkQbWZXtPIV3wGseJeltVy iconCache = launcherAppState.iedEkhsX9YfsD2jBK7mG40cF;
                if (iconCache != null) {
                    iconCache.UrXNNQxeSB4();
                }
            }
        }
    }
}
