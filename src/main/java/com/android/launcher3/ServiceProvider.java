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
    ComponentFactory factory = this.factory;
    Context context = this.context;
    Object unset = ComponentFactory.UNSET;
    return new LauncherService(context, factory.createDependency(),
        factory.registry.lookup(ServiceBinding.class));
  }
}
