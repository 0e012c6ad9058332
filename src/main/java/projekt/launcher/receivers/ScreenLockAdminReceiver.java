package projekt.launcher.receivers;

import android.app.admin.DeviceAdminReceiver;

/**
 * The launcher's device admin, which the user enables so that the screen-lock action may lock the
 * phone ({@code DevicePolicyManager.lockNow()}); its one policy is in
 * {@code res/xml/gesture_lock_admin.xml}.
 */
public final class ScreenLockAdminReceiver extends DeviceAdminReceiver {
}
