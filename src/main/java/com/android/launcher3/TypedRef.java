/*
 * Immutable holder pairing a provider and an integer index with a value source; it stores them and
 * does nothing else.
 */
package com.android.launcher3;

public final class TypedRef {
   public final TypedRefProvider provider;
   public final int index;
   public final ValueSource<?> type;

   public TypedRef(TypedRefProvider provider, int index, ValueSource<?> type) {
      this.provider = provider;
      this.index = index;
      this.type = type;
   }
}
