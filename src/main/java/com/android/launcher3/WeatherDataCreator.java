/*
 * Rebuilds a WeatherData from a Parcel in the SafeParcel layout. validateObjectHeader gives the
 * end position, and the loop then reads one field header at a time and dispatches on its id until
 * it reaches that end. Fields may come in any order or be left out, and a field that is left out
 * keeps the default set before the loop. ensureAtEnd then checks that reading stopped exactly at
 * end, and the locals are passed to the WeatherData constructor by position.
 */
package com.android.launcher3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class WeatherDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the absolute parcel position just past this object, so the loop stays inside it
        // even if more data follows.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Locals are named after the parcel field id they are read from.
        long long6 = 0L;
        long long7 = 0L;
        long long13 = 0L;
        long long14 = 0L;
        long long22 = 0L;
        String string2 = null;
        String string3 = null;
        String string4 = null;
        String string5 = null;
        String string8 = null;
        String string12 = null;
        String string19 = null;
        Boolean flag21 = null;
        ArrayList<String> list23 = null;
        String string24 = null;
        // Defaults for fields the parcel may leave out: id 11 is Integer.MIN_VALUE widened to
        // long, not Long.MIN_VALUE; ids 9, 16 and 17 default to true; id 25 is the only string
        // whose default is not null.
        long long11 = Integer.MIN_VALUE;
        String string25 = "";
        boolean flag9 = true;
        boolean flag10 = false;
        int int15 = 0;
        boolean flag16 = true;
        boolean flag17 = true;
        boolean flag18 = false;
        // Each pass reads one header and then its field, which moves the position forward; any
        // data a case leaves unread is caught by ensureAtEnd.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each header hold the field id; the rest is left to SafeParcelReader.
            switch (65535 & header) {
                // Any id without a case, including 1 and 20, lands here and is skipped using the
                // size in its header, so a parcel with extra fields still parses.
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 25: {
                    string25 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 24: {
                    string24 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 23: {
                    list23 = SafeParcelReader.createStringList(parcel, header);
                    continue;
                }
                case 22: {
                    long22 = SafeParcelReader.readLong(parcel, header);
                    continue;
                }
                case 21: {
                    // Id 21 is a nullable Boolean read by hand: size 0 means null, any size other
                    // than 0 or 4 throws ParseException, and a 4-byte int becomes true when it is
                    // nonzero, so a stored 2 gives true.
                    int size = SafeParcelReader.readSize(parcel, header);
                    if (size == 0) {
                        flag21 = null;
                        continue;
                    }
                    if (size != 4) {
                        throw new SafeParcelReader.ParseException("Expected size 4 got " + size, parcel);
                    }
                    flag21 = parcel.readInt() != 0;
                    continue;
                }
                case 19: {
                    string19 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 18: {
                    flag18 = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 17: {
                    flag17 = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 16: {
                    flag16 = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 15: {
                    int15 = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
                case 14: {
                    long14 = SafeParcelReader.readLong(parcel, header);
                    continue;
                }
                case 13: {
                    long13 = SafeParcelReader.readLong(parcel, header);
                    continue;
                }
                case 12: {
                    string12 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 11: {
                    long11 = SafeParcelReader.readLong(parcel, header);
                    continue;
                }
                case 10: {
                    flag10 = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 9: {
                    flag9 = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 8: {
                    string8 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 7: {
                    long7 = SafeParcelReader.readLong(parcel, header);
                    continue;
                }
                case 6: {
                    long6 = SafeParcelReader.readLong(parcel, header);
                    continue;
                }
                case 5: {
                    string5 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 4: {
                    string4 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 3: {
                    string3 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 2: {
                    string2 = SafeParcelReader.createString(parcel, header);
                    continue;
                }
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments go in ascending id order, leaving out 1 and 20. Many of them share a type, so
        // a swap would still compile; the order must match WeatherData's constructor parameters
        // exactly.
        return new WeatherData(string2, string3, string4, string5, long6, long7, string8, flag9, flag10, long11,
                string12, long13, long14, int15, flag16, flag17, flag18, string19, flag21, long22,
                list23, string24, string25);
    }

    @Override
    public final Object[] newArray(int size) {
        // The Parcelable framework calls this to create a typed array, and its elements start out
        // null.
        return new WeatherData[size];
    }
}
