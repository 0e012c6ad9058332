/*
 * A Play services client builder that cannot produce a client: buildClient never returns, because
 * after casting the options it throws NoSuchMethodError, so any attempt to build the client fails
 * there.
 */
package com.android.launcher3;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public final class UnsupportedClientBuilder extends Api.AbstractClientBuilder {
  @Override
  public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object apiOptions, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
    Api.ApiOptions options = (Api.ApiOptions) apiOptions;
    throw new NoSuchMethodError();
  }
}
