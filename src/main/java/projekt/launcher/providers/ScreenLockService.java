package projekt.launcher.providers;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service the screen-lock action uses when the lock mode is "accessibility": the
 * system lets such a service lock the screen. It reads no window content and reacts to no event.
 */
public final class ScreenLockService extends AccessibilityService {

    /** The service while the user has it enabled, else null. */
    private static ScreenLockService sRunning;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // Static so that lockScreen can reach the service without a binding. It is set on connect
        // and cleared on unbind or destroy.
        sRunning = this;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        sRunning = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        sRunning = null;
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    /**
     * Locks the screen; false when the service is not enabled or the system refuses.
     */
    public static boolean lockScreen() {
        // Read once, so a clear between the check and the call cannot cause a null dereference.
        ScreenLockService service = sRunning;
        return service != null && service.performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
    }
}
