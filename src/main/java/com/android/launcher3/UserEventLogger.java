/*
 * Builds LogEvent objects for launcher clicks, gestures, state changes and intents, fills their
 * targets with page, position and hashed component ids, and passes each through dispatchEvent,
 * which stamps device flags and elapsed times. Instances come from create, which loads or
 * generates a per-install UUID and sets the device fields. View-based events search up to five
 * ancestors for an ItemEventListener that may rewrite the first two targets. The mIsPending and
 * mSkipNextEvent flags are shared: dispatchEvent clears mIsPending, gesture and intent logging set
 * it again afterwards, and logPairedEvent reads both to decide whether to drop action 5.
 */
package com.android.launcher3;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewParent;

import java.util.UUID;

import projekt.launcher.R;

/**
 * Util class for creating user events and filling in their common fields.
 */
public class UserEventLogger {

    public DeviceInfo mDeviceInfo;
    public UserEventModifier mUserEventListener;
    public boolean mIsInWorkProfile;
    public boolean mIsTablet;
    // Random per-install id mixed into the hashed package and component ids.
    public String mUserUuid;
    public long mCreationTime;
    public long mLastEventTime = 0;
    public long mSessionStartTime;

    public boolean mIsPending;
    public boolean mSkipNextEvent;

    /**
     * Listener to modify a UserEvent before it's sent.
     */
    public interface UserEventModifier {
        void modifyUserEvent(LogEvent event);
    }

    /**
     * Creates the logger and fills in the device and user information.
     */
    public static UserEventLogger create(Context context, DeviceProfile dp,
            UserEventModifier listener) {
        // The UUID is stored in private preferences so the hashed ids from setComponentIds stay
        // the same across launches of one install; apply() writes it asynchronously.
        SharedPreferences prefs = context.getSharedPreferences(
                "projekt.launcher.device.prefs", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }

        // The concrete class can be swapped through the string resource, so the fields are
        // assigned here after construction instead of in a constructor.
        UserEventLogger logger = Utilities.newInstanceWithOverride(
                UserEventLogger.class, context.getApplicationContext(),
                R.string.user_event_dispatcher_class);
        logger.mUserEventListener = listener;
        logger.mIsInWorkProfile = dp.isVerticalBarLayout();
        logger.mIsTablet = dp.isSplitLayout;
        logger.mUserUuid = uuid;
        logger.mDeviceInfo = DeviceInfo.newInstance(context);
        return logger;
    }

    /**
     * Returns the container for a view.
     */
    public static ItemEventListener findContainer(View v) {
        // Look up 5 levels of ancestors for a container.
        if (v != null) {
            ViewParent parent = v.getParent();
            // The search starts at the parent, so v itself is never returned, and at most five
            // ancestors are checked; a listener six levels up yields null.
            int levels = 5;
            while (parent != null && levels > 0) {
                if (parent instanceof ItemEventListener) {
                    return (ItemEventListener) parent;
                }
                parent = parent.getParent();
                levels--;
            }
        }
        return null;
    }

    /**
     * Log an event for clicking a view.
     *
     * @param action         action on the item
     * @param pageId         id of page to which the click event was delivered
     * @param childLocalPos  position inside the page of the touch
     */
    public void logEvent(int action, int pageId, View v, int childLocalPos) {
        LogEvent event;
        // A second target is needed whenever there is a view or a position, because
        // notifyViewListener and the column assignment both use targets[1]; logSimpleEvent passes
        // null and -1, so it gets one target.
        if (v != null || childLocalPos >= 0) {
            event = LogEventFactory.newEvent(LogEventFactory.detailsFor(action),
                    LogEventFactory.createTarget(2),
                    LogEventFactory.createTarget(3));
        } else {
            event = LogEventFactory.newEvent(LogEventFactory.detailsFor(action),
                    LogEventFactory.createTarget(2));
        }
        event.targets[0].page = pageId;
        if (v != null) {
            notifyViewListener(event, v);
        }
        if (childLocalPos >= 0) {
            event.targets[1].column = childLocalPos;
        }

        if (action == 2) {
            // Only action 2 records elapsed, as uptime milliseconds since mCreationTime.
            event.elapsed = (SystemClock.uptimeMillis() - mCreationTime);
        }
        dispatchEvent(event);
    }

    /**
     * Fills in the hashed package and component ids of the target.
     */
    public final void setComponentIds(EventTarget target, ComponentName component) {
        if (component != null) {
            // The UUID prefix makes the hash differ per install: for package "a.b", position is
            // (uuid + "a.b").hashCode(), while flags hashes the flattened component, so it also
            // tells activities in one package apart. A null component leaves the target unchanged.
            target.position = (mUserUuid + component.getPackageName()).hashCode();
            target.flags = (mUserUuid + component.flattenToString()).hashCode();
        }
    }

    /**
     * Logs a dismiss event for the target.
     */
    public void logDismiss(EventTarget target) {
        LogEvent event = LogEventFactory.newEvent(LogEventFactory.detailsFor(0), target);
        event.details.dismissed = true;
        dispatchEvent(event);
    }

    /**
     * Log the time of the most recent event
     */
    public final void updateLastEventTime(String eventType) {
        // This is the base that dispatchEvent uses for sinceLastEvent; in this class only
        // logStateChanged calls it.
        mLastEventTime = SystemClock.uptimeMillis();
    }

    public void logGestureEvent(int action, int type, int width, GestureInfo info) {
        LogEvent event = LogEventFactory.newEvent(LogEventFactory.detailsFor(action),
                LogEventFactory.createTarget(1));
        // The gesture type is recorded only for actions 3 and 4; other actions leave value unset.
        if (action == 3 || action == 4) {
            event.details.value = type;
        }

        // Screen 9 is the same page value that logStateChanged handles with a plain target.
        event.targets[0].screen = 9;
        event.targets[0].width = width;
        setComponentIds(event.targets[0], info.component);

        dispatchEvent(event);
        // Set after dispatchEvent because dispatchEvent clears it; while it stays set, a following
        // logPairedEvent with action 5 is dropped.
        mIsPending = true;
    }

    /**
     * Log pairs of uiactions
     */
    public void logPairedEvent(int action, EventTarget target, EventTarget counterTarget) {
        EventDetails details = LogEventFactory.actionDetailsFor(action);
        LogEvent event = LogEventFactory.newEvent(details, target);
        // Action 5 is dispatched only when nothing is pending and mSkipNextEvent is true; in every
        // other case the event is discarded and mSkipNextEvent is reset to false. Other actions
        // always continue.
        if (action == 5 && (mIsPending || !mSkipNextEvent)) {
            mSkipNextEvent = false;
            return;
        }
        if (counterTarget != null) {
            // The counter target goes into extraTargets, and hasValue marks that one is present.
            event.extraTargets = new EventTarget[]{counterTarget};
            event.details.hasValue = true;
        }
        dispatchEvent(event);
    }

    /**
     * Logs a change of state between containers.
     */
    public void logStateChanged(int nextState, int action, int page, int pageEventType,
                                    int child, int lastState) {
        EventDetails details = LogEventFactory.detailsFor(nextState);
        EventTarget targets[] = new EventTarget[2];
        LogEvent event;
        // Page 9 gets a plain target whose screen is set to 9, and every other page gets a
        // container target for that page.
        if (page == 9) {
            EventTarget target = LogEventFactory.createTarget(1);
            target.screen = page;
            targets[0] = target;
            targets[1] = LogEventFactory.createContainerTarget(pageEventType);
            event = LogEventFactory.newEvent(details, targets);
        } else {
            targets[0] = LogEventFactory.createContainerTarget(page);
            targets[1] = LogEventFactory.createContainerTarget(pageEventType);
            event = LogEventFactory.newEvent(details, targets);
        }
        event.extraTargets = new EventTarget[1];
        event.extraTargets[0] = LogEventFactory.createContainerTarget(child);
        event.details.value = action;
        event.details.hasValue = true;
        // The width field carries the previous state, in the same way that logEventWithTarget
        // stores destChange there.
        event.targets[0].width = lastState;

        dispatchEvent(event);

        // The time is updated after dispatch, so this event's sinceLastEvent is still measured
        // from the previous event.
        updateLastEventTime("state changed");
    }

    /**
     * Log the event.
     */
    public void logEventWithTarget(int type, int action, int child, int destChange) {
        EventDetails details = LogEventFactory.detailsFor(type);
        LogEvent event = LogEventFactory.newEvent(details,
                LogEventFactory.createContainerTarget(child));

        event.details.value = action;
        event.targets[0].width = destChange;

        dispatchEvent(event);
    }

    /*
     * Fill in LogEvent times and device flags
     */
    public void dispatchEvent(LogEvent event) {
        // sinceLastEvent is measured from the last updateLastEventTime call and sinceStart from
        // mSessionStartTime, both in uptime milliseconds.
        mIsPending = false;
        event.isInWorkProfile = mIsInWorkProfile;
        event.isTablet = mIsTablet;
        event.sinceLastEvent = SystemClock.uptimeMillis() - mLastEventTime;
        event.sinceStart = SystemClock.uptimeMillis() - mSessionStartTime;
    }

    /**
     * Logs an action on a view.
     */
    public void logViewEvent(int action, View v, int childLocalPos) {
        LogEvent event = LogEventFactory.newEvent(LogEventFactory.actionDetailsFor(action),
                LogEventFactory.targetFor(v, mDeviceInfo),
                LogEventFactory.createTarget(3));
        // The kind and column are overridden only when a listener container was found and the
        // view's tag is an ItemInfo.
        if (notifyViewListener(event, v)) {
            event.targets[0].kind = 3;
            event.targets[0].column = childLocalPos;
        }
        dispatchEvent(event);
    }

    public void logIndexedEvent(int action, int eventChildIndex,
                                int children) {
        EventTarget parent = LogEventFactory.createContainerTarget(eventChildIndex);
        EventTarget child;
        // A negative count means there is no counter target, so logPairedEvent leaves extraTargets
        // unset.
        if (children >= 0) {
            child = LogEventFactory.createContainerTarget(children);
        } else {
            child = null;
        }
        logPairedEvent(action, parent, child);
    }

    /**
     * Called for a view that fires a pending intent.
     */
    public void logPendingIntent(View view, PendingIntent intent) {
        LogEvent event = LogEventFactory.newEvent(LogEventFactory.detailsFor(0),
                LogEventFactory.targetFor(view, mDeviceInfo),
                LogEventFactory.createTarget(3));
        if (notifyViewListener(event, view)) {
            // Only the creator package is hashed with the UUID, so no component flags are set
            // here.
            event.targets[0].position = (mUserUuid + intent.getCreatorPackage()).hashCode();
        }
        dispatchEvent(event);
    }

    public void logIntentEvent(View view, Intent intent) {
        LogEvent event = LogEventFactory.newEvent(LogEventFactory.detailsFor(0),
                LogEventFactory.targetFor(view, mDeviceInfo),
                LogEventFactory.createTarget(3));
        if (notifyViewListener(event, view)) {
            // The listener runs before color and ids are written, so those two fields overwrite
            // anything the listener set on them.
            if (mUserEventListener != null) {
                mUserEventListener.modifyUserEvent(event);
            }
            event.targets[0].color = intent.hashCode();
            setComponentIds(event.targets[0], intent.getComponent());
        }
        dispatchEvent(event);
        // Marks the event as pending so that the next paired action 5 is dropped.
        mIsPending = true;
    }

    public void ignoreEvent(int action, int eventType) {
    }

    /**
     * Listener interface for view updates to notify for developer logging.
     */
    public interface ItemEventListener {
        void onItemEvent(View v, ItemInfo item, EventTarget target, EventTarget targetParent);
    }

    /**
     * Notifies the listener that the item received the logged event.  This allows for
     * a view to override the default information in the logged event.
     */
    public boolean notifyViewListener(LogEvent event, View v) {
        ItemEventListener container = findContainer(v);
        // Returns false without touching the event when the tag is not an ItemInfo or no container
        // exists within five ancestors.
        if (!(v.getTag() instanceof ItemInfo) || container == null) {
            return false;
        }
        ItemInfo item = (ItemInfo) v.getTag();
        // The first two targets are passed, and every caller in this class builds an event with at
        // least two targets.
        container.onItemEvent(v, item, event.targets[0], event.targets[1]);
        return true;
    }

    public void logSimpleEvent(int action, int pageId) {
        // Passing null and -1 selects the one-target branch of logEvent and skips the view and
        // column steps.
        logEvent(action, pageId, null, -1);
    }
}
