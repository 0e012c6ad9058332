package com.android.launcher3;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ParcelableData from a parcel of tagged fields.
 */
public final class DataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields absent from the parcel keep these defaults: false, null or 0.
        boolean flag = false;
        // readHeader holds the end position of this object's data, so the loop never reads into
        // following data.
        int readHeader = ParcelReader.readHeader(parcel);
        ParcelableInfo info = null;
        String text3 = null;
        EventParcel event1 = null;
        EventParcel event2 = null;
        EventParcel event3 = null;
        String text1 = null;
        String text2 = null;
        long time1 = 0;
        long time2 = 0;
        long time3 = 0;
        while (parcel.dataPosition() < readHeader) {
            int readInt = parcel.readInt();
            // The low 16 bits of each header int are the field id; the whole int is passed on so
            // the reader can take the field's size from it.
            switch (0xffff & readInt) {
                case 2:
                    text1 = ParcelReader.readString(parcel, readInt);
                    break;
                case 3:
                    text2 = ParcelReader.readString(parcel, readInt);
                    break;
                case 4:
                    info = ParcelReader.readParcelable(parcel, readInt, ParcelableInfo.CREATOR);
                    break;
                case 5:
                    time1 = ParcelReader.readLong(parcel, readInt);
                    break;
                case 6:
                    flag = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 7:
                    text3 = ParcelReader.readString(parcel, readInt);
                    break;
                case 8:
                    event1 = ParcelReader.readParcelable(parcel, readInt, EventParcel.CREATOR);
                    break;
                case 9:
                    time2 = ParcelReader.readLong(parcel, readInt);
                    break;
                case 10:
                    event2 = ParcelReader.readParcelable(parcel, readInt, EventParcel.CREATOR);
                    break;
                case 11:
                    time3 = ParcelReader.readLong(parcel, readInt);
                    break;
                case 12:
                    event3 = ParcelReader.readParcelable(parcel, readInt, EventParcel.CREATOR);
                    break;
                // Unknown ids are skipped by their size, so data with extra fields still parses.
                default:
                    ParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Positions the parcel exactly at the end even if the last field was not fully consumed.
        ParcelReader.skipToEnd(parcel, readHeader);
        ParcelableData parcelableData = new ParcelableData(text1, text2, info, time1, flag, text3, event1, time2, event2, time3, event3);
        return parcelableData;
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new ParcelableData[i];
    }
}
