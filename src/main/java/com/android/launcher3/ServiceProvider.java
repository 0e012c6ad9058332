/*
 * Builds a new LauncherService on each get call from the stored context, a dependency taken from
 * the factory, and the ServiceBinding looked up in the factory's registry.
 */
package com.android.launcher3;

import android.content.Context;

public final class ServiceProvider implements InstanceProvider {
  public final ComponentFactory factory;
  public final Context context;

  public ServiceProvider(ComponentFactory factory, Context context) {
    this.factory = factory;
    this.context = context;
  }

  @Override
  public Object get() {
    return new LauncherService(context, factory.createDependency(),
        factory.registry.lookup(ServiceBinding.class));
  }
}
