/*
 * AutoValue value type holding a name, a Context and two Clock targets; AutoValue generates the
 * immutable implementation with equals and hashCode.
 */
package com.android.launcher3;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class LauncherConfig {
    public abstract String getName();
    public abstract Context getContext();
    public abstract Clock getPrimaryTarget();
    public abstract Clock getSecondaryTarget();
}
