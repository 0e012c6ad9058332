package com.android.launcher3.notification;

import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A notification of an app shown in the app's popup. The launcher has no notification listener,
 * so no popup shows one.
 */
public class NotificationMainView extends FrameLayout {

    /** The notification shown, or null. */
    public StatusBarNotification notification;

    /** Asked to remove the notification from the system; null while no listener is connected. */
    public Dismisser dismisser;

    /**
     * Removes a notification from the system's list: the notification listener's part.
     */
    public interface Dismisser {
        void dismiss(StatusBarNotification notification);
    }

    public NotificationMainView(Context context) {
        super(context);
    }

    /**
     * Whether the user may clear the notification shown.
     */
    public boolean canDismiss() {
        // All three must hold: a notification is shown, the system allows clearing it, and a
        // dismisser is connected.
        return notification != null && notification.isClearable() && dismisser != null;
    }

    /**
     * Clears the notification from the system and takes it out of the popup.
     */
    public void dismiss() {
        if (!canDismiss()) {
            return;
        }
        // The system is asked first; the view is then removed only when its parent is a ViewGroup,
        // otherwise it stays.
        dismisser.dismiss(notification);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
