/*
 * Binder interface for fetching an Account across processes. asInterface returns the local
 * implementation when the binder has one registered under the descriptor string, and otherwise
 * wraps the binder in Proxy. Proxy sends each call as a transaction and reads the Account from the
 * reply.
 */
package com.android.launcher3;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zza;
import com.google.android.gms.internal.common.zzb;

public interface IAccountAccessor extends IInterface {
    Account getAccount() throws RemoteException;

    abstract class Stub extends zzb implements IAccountAccessor {

        public static final class Proxy extends zza implements IAccountAccessor {
            public Proxy(IBinder binder) {
                super(binder, "com.google.android.gms.common.internal.IAccountAccessor");
            }

            @Override
            public final Account getAccount() throws RemoteException {
                // Uses transaction code 2; the Account must be read before the reply parcel is
                // recycled, because a recycled parcel can't be read.
                Parcel parcel = zza(2, zza());
                Account account = ParcelUtils.readParcelable(parcel, Account.CREATOR);
                parcel.recycle();
                return account;
            }
        }

        protected Stub() {
            super(null);
        }

        public static IAccountAccessor asInterface(IBinder binder) {
            // A null binder gives a null accessor, not a proxy.
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
            if (localInterface instanceof IAccountAccessor) {
                return (IAccountAccessor) localInterface;
            }
            return new Proxy(binder);
        }
    }
}
