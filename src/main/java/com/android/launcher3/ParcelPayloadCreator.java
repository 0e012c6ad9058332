package com.android.launcher3;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class ParcelPayloadCreator implements Parcelable.Creator {
    public ParcelPayloadCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel header) {
        // The header read returns the end position of this object's data; fields are read until
        // that position.
        int payload = ParcelReader.readHeader(header);
        PayloadItem obj = ParcelPayload.DEFAULT_ITEM;
        List list = ParcelPayload.DEFAULT_ENTRIES;
        String putExtra = null;
        // Fields may come in any order; a field that is absent keeps its default.
        while (header.dataPosition() < payload) {
            int readInt = header.readInt();
            // The low 16 bits of the field header hold the field id
            switch (65535 & readInt) {
                case 1:
                    obj = ParcelReader.readParcelable(header, readInt, PayloadItem.CREATOR);
                    break;
                case 2:
                    list = ParcelReader.readParcelableList(header, readInt, PayloadEntry.CREATOR);
                    break;
                case 3:
                    putExtra = ParcelReader.readString(header, readInt);
                    break;
                default:
                    // Unknown field ids are skipped rather than failing, so data carrying extra
                    // fields still reads.
                    ParcelReader.skipUnknownField(header, readInt);
                    break;
            }
        }
        // Moves the parcel to the end of this object even when the last field was not consumed.
        ParcelReader.skipToEnd(header, payload);
        return new ParcelPayload(obj, list, putExtra);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ParcelPayload[i];
    }
}
