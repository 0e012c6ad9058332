package com.android.launcher3;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls on the store's in-app billing service (version 3 of its interface) through the binder the
 * bind returned. Each call blocks on the service: run it off the main thread.
 */
public final class InAppBillingService {
  private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
  /**
   * Codes follow the order of the service interface's methods from FIRST_CALL_TRANSACTION; they
   * must match it.
   */
  private static final int IS_BILLING_SUPPORTED = IBinder.FIRST_CALL_TRANSACTION;
  private static final int GET_SKU_DETAILS = IBinder.FIRST_CALL_TRANSACTION + 1;
  private static final int GET_BUY_INTENT = IBinder.FIRST_CALL_TRANSACTION + 2;
  private static final int GET_PURCHASES = IBinder.FIRST_CALL_TRANSACTION + 3;

  public final IBinder remote;

  public InAppBillingService(IBinder remote) {
    this.remote = remote;
  }

  /** 0 when the service sells items of this type to the package. */
  public int isBillingSupported(int apiVersion, String packageName, String type)
      throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      // The service checks this token against its descriptor before reading the arguments.
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeInt(apiVersion);
      data.writeString(packageName);
      data.writeString(type);
      // Flags 0: a two-way call that blocks until the service replies.
      remote.transact(IS_BILLING_SUPPORTED, data, reply, 0);
      // Rethrows an exception the service wrote into the reply before any result is read.
      reply.readException();
      return reply.readInt();
    } finally {
      // In finally, so the parcels go back to the pool even when the call throws.
      reply.recycle();
      data.recycle();
    }
  }

  /** Details of the items whose ids the bundle lists under "ITEM_ID_LIST". */
  public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus)
      throws RemoteException {
    Parcel data = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeInt(apiVersion);
      data.writeString(packageName);
      data.writeString(type);
      if (skus != null) {
        // A leading 1 or 0 tells the service whether a bundle follows; 0 stands for null.
        data.writeInt(1);
        skus.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      return transactForBundle(GET_SKU_DETAILS, data);
    } finally {
      data.recycle();
    }
  }

  /** A reply whose "BUY_INTENT" starts the store's purchase screen for one item. */
  public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
      String developerPayload) throws RemoteException {
    Parcel data = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeInt(apiVersion);
      data.writeString(packageName);
      data.writeString(sku);
      data.writeString(type);
      data.writeString(developerPayload);
      return transactForBundle(GET_BUY_INTENT, data);
    } finally {
      data.recycle();
    }
  }

  /** One page of the items of this type the user owns; a continuation token asks for the next. */
  public Bundle getPurchases(int apiVersion, String packageName, String type,
      String continuationToken) throws RemoteException {
    Parcel data = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeInt(apiVersion);
      data.writeString(packageName);
      data.writeString(type);
      data.writeString(continuationToken);
      return transactForBundle(GET_PURCHASES, data);
    } finally {
      data.recycle();
    }
  }

  private Bundle transactForBundle(int code, Parcel data) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      remote.transact(code, data, reply, 0);
      reply.readException();
      // The reply uses the same flag: 0 means no bundle, and null is returned.
      return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
    } finally {
      reply.recycle();
    }
  }
}
