package com.android.launcher3;

public final class CacheUpdateTask implements Runnable {
    public final LauncherController owner;
    public final String packageName;
    public final String value;
    public final String extra;
    public final long timestamp;

    public CacheUpdateTask(LauncherController owner, String packageName, String value, String extra, long timestamp) {
        this.owner = owner;
        this.packageName = packageName;
        this.value = value;
        this.extra = extra;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        // Without a package name, the value goes straight to the logger with a null extra and
        // lastValue is left unchanged.
        if (this.packageName == null) {
            this.owner.context.dataStore.getAnalyticsLogger().log(this.value, (String) null);
            return;
        }
        AnalyticsLogger logger = this.owner.context.dataStore.getAnalyticsLogger();
        String value = this.value;
        logger.ensureLoaded();
        // Holding the logger's lock makes reading and replacing lastValue one step against other
        // threads using the same lock.
        synchronized (logger) {
            String lastValue = logger.lastValue;
            if (lastValue != null) {
                lastValue.equals(value);
            }
            logger.lastValue = value;
        }
    }
}
