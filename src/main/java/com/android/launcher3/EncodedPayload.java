/*
 * An AutoValue value type pairing an encoded byte payload with an iterable of transport
 * EventInternal items.
 */
package com.android.launcher3;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class EncodedPayload {
  public abstract byte[] getPayload();

  public abstract Iterable<EventInternal> getItems();
}
