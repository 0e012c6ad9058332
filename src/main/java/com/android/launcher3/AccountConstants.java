/*
 * Abstract IAccountAccessor stub that gives subclasses a zero default-flags constant.
 */
package com.android.launcher3;

public abstract class AccountConstants extends IAccountAccessor.Stub {

    public static final int DEFAULT_FLAGS = 0;
}
