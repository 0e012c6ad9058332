package com.android.launcher3;

public interface JavaClassProvider extends Resolvable {
  /**
   * Returns the Java class this object stands for.
   */
  Class<?> getJavaClass();
}
