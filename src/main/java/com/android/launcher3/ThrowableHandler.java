package com.android.launcher3;

/**
 * Base for callbacks taking a Throwable and returning Unit, with errors routed to handleError.
 */
public abstract class ThrowableHandler extends BaseFunction implements Function1<Throwable, Unit> {
    public abstract void handleError(Throwable cause);
}
