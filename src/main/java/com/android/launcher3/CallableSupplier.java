/*
 * Adapts a Callable that returns a String into a StringSupplier, and calls the callable again on
 * each get.
 */
package com.android.launcher3;

import java.util.concurrent.Callable;

public final class CallableSupplier extends StringSupplier {
  public final Callable<String> callable;

  public CallableSupplier(Callable callable, SupplierOptions options) {
    super(false, null, null);
    this.callable = callable;
  }

  @Override
  public final String get() {
    try {
      return callable.call();
    } catch (Exception e) {
      // The override declares no checked exceptions, so any failure from the callable is rethrown
      // wrapped in a RuntimeException.
      throw new RuntimeException(e);
    }
  }
}
