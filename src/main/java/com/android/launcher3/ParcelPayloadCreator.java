/*
 * Rebuilds a ParcelPayload from a Parcel. It reads a header that marks where the object ends, then
 * reads tagged fields until it reaches that position. Field ids 1, 2 and 3 fill the item, the
 * entry list and the extra string. Any field missing from the parcel keeps its default.
 */
package com.android.launcher3;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class ParcelPayloadCreator implements Parcelable.Creator {
    public ParcelPayloadCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned end position limits the loop below to this object's bytes.
        int end = ParcelReader.readHeader(parcel);
        PayloadItem item = ParcelPayload.DEFAULT_ITEM;
        List entries = ParcelPayload.DEFAULT_ENTRIES;
        String extra = null;
        while (parcel.dataPosition() < end) {
            int fieldHeader = parcel.readInt();
            // The low 16 bits of the field header hold the field id
            switch (65535 & fieldHeader) {
                case 1:
                    item = ParcelReader.readParcelable(parcel, fieldHeader, PayloadItem.CREATOR);
                    break;
                case 2:
                    entries = ParcelReader.readParcelableList(parcel, fieldHeader, PayloadEntry.CREATOR);
                    break;
                case 3:
                    extra = ParcelReader.readString(parcel, fieldHeader);
                    break;
                default:
                    // Ids other than 1, 2 and 3 are skipped, so a parcel with extra fields still
                    // parses.
                    ParcelReader.skipUnknownField(parcel, fieldHeader);
                    break;
            }
        }
        // Moves the parcel to the object's end so that whatever follows is read from the right
        // position.
        ParcelReader.skipToEnd(parcel, end);
        return new ParcelPayload(item, entries, extra);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelPayload[size];
    }
}
