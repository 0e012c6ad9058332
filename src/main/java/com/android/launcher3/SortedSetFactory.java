/*
 * A Gson object constructor that returns a new empty TreeSet each time, so the instances it builds
 * use natural ordering.
 */
package com.android.launcher3;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.util.TreeSet;

public class SortedSetFactory implements ObjectConstructor {
  public SortedSetFactory(ConstructorConstructor constructorConstructor) { }

  @Override
  public Object construct() {
    return new TreeSet<>();
  }
}
