/*
 * Adds to Kotlin's KDeclarationContainer a way to get the matching Java Class.
 */
package com.android.launcher3;

import kotlin.reflect.KDeclarationContainer;

public interface JavaClassProvider extends KDeclarationContainer {
  Class<?> getJavaClass();
}
