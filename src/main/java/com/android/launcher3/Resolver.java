/*
 * A generic callback that produces a value of type T from a Firebase ComponentContainer.
 */
package com.android.launcher3;

import com.google.firebase.components.ComponentContainer;

public interface Resolver<T> {
  T resolve(ComponentContainer context);
}
