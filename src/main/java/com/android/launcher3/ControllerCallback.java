package com.android.launcher3;

public final class ControllerCallback extends ControllerBase.Cancelable {

    public final Completer completer;
    public final ControllerBase controller;

     public ControllerCallback(ControllerBase controller, Completer completer) {
        // The qualified super call binds this inner-class instance to the given controller and
        // passes true to Cancelable.
        controller.super(true);
        this.controller = controller;
        this.completer = completer;
    }

        @Override
    public final void onCancel() {
        // Cancelling completes with null, so the completer never stays pending.
        completer.complete(null);
    }

@Override
    public final void logEventId() {
        controller.eventLogger.generateEventId(completer);
    }
}
