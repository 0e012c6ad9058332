package com.android.launcher3;

public final class DeferredCallRunnable implements Runnable {

    public final LauncherController owner;

    public final MessageTarget receiver;
    public final String message;

    public DeferredCallRunnable(LauncherController owner, MessageTarget receiver, String message) {
        this.owner = owner;
        this.receiver = receiver;
        this.message = message;
    }

    @Override
    public final void run() {
        // The host is flushed before delivery, so the message arrives after anything already
        // queued.
        this.owner.host.flush();
        this.owner.host.deliver(this.receiver, this.message);
    }
}
