package com.android.launcher3;

import android.os.Bundle;

/**
 * Runs when the app goes to the background: records that state, flushes queued data, logs
 * engagement time and ends the session.
 */
public final class AppBackgroundRunnable implements Runnable {
    public final AnalyticsOwner owner;

    public AppBackgroundRunnable(AnalyticsOwner owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AnalyticsOwner owner = this.owner;
        SessionState sessionState = owner.sessionState;
        // Both times are captured from the owner at construction, not read when the task runs.
        long timestamp = owner.timestamp;
        long currentTime = owner.currentTime;
        Bundle bundle = new Bundle();
        sessionState.analytics.ensureInitialized();
        sessionState.analytics.getLogger().logger.log("Application going to the background");
        if (sessionState.analytics.config.flags.isEnabled(AnalyticsFlags.STORE_BACKGROUND_STATE)) {
            sessionState.analytics.getSettings().store.setValue(true);
        }
        // When analytics is disabled, only the final "_ab" event is logged, with an empty bundle.
        if (!sessionState.analytics.config.flags.isDisabled()) {
            sessionState.analytics.state.queue.flush();
            boolean isEnabled = sessionState.analytics.config.flags.isEnabled(AnalyticsFlags.LOG_ENGAGEMENT_TIME);
            if (isEnabled) {
                // Engagement time is the gap since the last mark; moving lastTime forward stops
                // the same span being counted twice.
                long engagementTime = currentTime - sessionState.analytics.state.lastTime;
                sessionState.analytics.state.lastTime = currentTime;
                bundle.putLong("_et", engagementTime);
                AnalyticsLogger.logEvent(sessionState.analytics.getParams().buildParams(true), bundle, true);
            }
            sessionState.analytics.endSession(false, isEnabled, currentTime);
        }
        // Runs in every case and carries "_et" only if it was added above.
        sessionState.analytics.getEvents().logEvent("auto", "_ab", timestamp, bundle);
    }
}
