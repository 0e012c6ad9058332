/*
 * Helpers for writing a nullable binder and reading a parcelable preceded by a presence flag.
 */
package com.android.launcher3;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtils {
    public static final int NONE = 0;

    static {
        ParcelUtils.class.getClassLoader();
    }

    public static void writeBinder(Parcel parcel, IInterface iInterface) {
        parcel.writeStrongBinder(iInterface == null ? null : iInterface.asBinder());
    }


    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        // A leading zero int marks a null value; any other value means the creator reads the
        // object that follows.
        if (parcel.readInt() == 0) {
            return null;
        } else {
            return creator.createFromParcel(parcel);
        }
    }

}
