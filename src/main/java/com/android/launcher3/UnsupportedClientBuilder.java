package com.android.launcher3;

import android.content.Context;
import android.os.Looper;

public final class UnsupportedClientBuilder extends ApiDefinition.ClientBuilder {
  @Override
  public final ApiDefinition.Client createClient(Context context, Looper looper, ClientSettings params, Object obj, ConnectionCallbacks callbacks, ConnectionFailedListener fg) {
    ApiOptions settings = (ApiOptions) obj;
    throw new NoSuchMethodError();
  }
}
