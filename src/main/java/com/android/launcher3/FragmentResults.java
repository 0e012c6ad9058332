package com.android.launcher3;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Passes a result bundle from one page to another page of the same fragment manager, under a
 * request key (the fragment library in use has no result API of its own).
 *
 * <p>A listener hears a result only while its owner is started: a result set meanwhile waits,
 * the latest one per key, until the owner starts. A listener goes when its owner is destroyed,
 * and one key has one listener at a time. Main thread only.
 */
public final class FragmentResults {

    /**
     * Each fragment manager has at most one registration per request key.
     */
    private static final Map<FragmentManager, Map<String, Registration>> LISTENERS =
            new WeakHashMap<>();

    /**
     * At most one result waits per key, and a newer result replaces the older one.
     */
    private static final Map<FragmentManager, Map<String, Bundle>> PENDING = new WeakHashMap<>();

    private FragmentResults() {
    }

    /**
     * Hears the results set under that key on that fragment manager, while the owner is started.
     */
    public static void setFragmentResultListener(FragmentManager manager, String requestKey,
            LifecycleOwner owner, FragmentResultListener listener) {
        Lifecycle lifecycle = owner.getLifecycle();
        // A destroyed owner never starts again, so no listener is kept for it.
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        Map<String, Registration> listeners = LISTENERS.get(manager);
        if (listeners == null) {
            listeners = new HashMap<>();
            LISTENERS.put(manager, listeners);
        }
        // Any earlier listener for the key is dropped and stops receiving lifecycle events.
        Registration old = listeners.remove(requestKey);
        if (old != null) {
            old.lifecycle.removeObserver(old);
        }
        Registration registration = new Registration(manager, requestKey, lifecycle, listener);
        listeners.put(requestKey, registration);
        // Adding the observer to a started owner replays its start, which hands over a waiting
        // result at once.
        lifecycle.addObserver(registration);
    }

    /**
     * Gives the result to the key's listener if its owner is started, else keeps it for it.
     */
    public static void setFragmentResult(FragmentManager manager, String requestKey,
            Bundle result) {
        Map<String, Registration> listeners = LISTENERS.get(manager);
        Registration registration = listeners == null ? null : listeners.get(requestKey);
        // A result is delivered at once only when the owner is started; otherwise it waits,
        // replacing any earlier waiting result for the key.
        if (registration != null
                && registration.lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            // A result delivered directly is not stored, so it is heard only once.
            registration.listener.onResult(requestKey, result);
            return;
        }
        Map<String, Bundle> pending = PENDING.get(manager);
        if (pending == null) {
            pending = new HashMap<>();
            PENDING.put(manager, pending);
        }
        pending.put(requestKey, result);
    }

    private static final class Registration implements LifecycleEventObserver {
        final FragmentManager manager;
        final String requestKey;
        final Lifecycle lifecycle;
        final FragmentResultListener listener;

        Registration(FragmentManager manager, String requestKey, Lifecycle lifecycle,
                FragmentResultListener listener) {
            this.manager = manager;
            this.requestKey = requestKey;
            this.lifecycle = lifecycle;
            this.listener = listener;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            // Each start takes the waiting result out of the map, so it is delivered at most once.
            if (event == Lifecycle.Event.ON_START) {
                Map<String, Bundle> pending = PENDING.get(manager);
                Bundle result = pending == null ? null : pending.remove(requestKey);
                if (result != null) {
                    listener.onResult(requestKey, result);
                }
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                lifecycle.removeObserver(this);
                Map<String, Registration> listeners = LISTENERS.get(manager);
                // The entry is removed only if it is still this registration, so a newer listener
                // for the key survives.
                if (listeners != null && listeners.get(requestKey) == this) {
                    listeners.remove(requestKey);
                }
            }
        }
    }
}
