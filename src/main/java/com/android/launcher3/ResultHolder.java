/*
 * Wraps a Reference to a Payload as an AbstractResult through one final field.
 */
package com.android.launcher3;

import java.lang.ref.Reference;

public final class ResultHolder extends AbstractResult{
  public final Reference<Payload> reference;
  
  public ResultHolder(Reference<Payload> reference) {
    this.reference = reference;
  }
}
