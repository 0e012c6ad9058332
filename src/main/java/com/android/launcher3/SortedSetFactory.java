package com.android.launcher3;

import java.util.TreeSet;

public class SortedSetFactory implements ObjectFactory {
  public SortedSetFactory(HostContext hostContext) { }

  @Override
  public Object get() {
    return new TreeSet<>();
  }
}
