package projekt.launcher.providers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import projekt.launcher.R;
import stubs.AppPackages;

/**
 * Started when the Plus key app is installed from the store but the licence is for another
 * version of the launcher: tells the user, in a notification that opens the key app, to confirm
 * the licence there, then stops.
 */
public class LauncherKeyService extends Service {
    /**
     * Creating the channel again on every start is allowed; the system keeps the existing channel.
     */
    private static final String CHANNEL_ID = "launcher_key";
    /**
     * The id is always the same, so a second start replaces the notice instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service only works through start requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.iap_key_channel), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentTitle(getString(R.string.iap_key_title))
                .setContentText(getString(R.string.iap_key_text))
                .setAutoCancel(true);
        // This is null when the key app is not installed or has no launcher activity; the notice
        // then opens nothing when tapped.
        Intent openKeyApp = getPackageManager().getLaunchIntentForPackage(AppPackages.PACKAGE_NAME);
        if (openKeyApp != null) {
            // FLAG_IMMUTABLE exists from API 23. Newer targets must state mutability or the call
            // throws.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, openKeyApp,
                    Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        }
        // A service started in the foreground must show its notification before anything else.
        startForeground(NOTIFICATION_ID, builder.build());
        // The notice stays when the service ends.
        if (Build.VERSION.SDK_INT >= 24) {
            // DETACH keeps the notification but unties it from the service, so stopSelf does not
            // remove it.
            stopForeground(STOP_FOREGROUND_DETACH);
        } else {
            stopForeground(false);
        }
        // Stops only if no later start request has arrived since this one.
        stopSelf(startId);
        // If the process is killed, the service is not restarted.
        return START_NOT_STICKY;
    }
}
