package com.android.launcher3;

import java.util.List;

/**
 * The record {@link WeatherDataCreator} rebuilds from a parcel. Each field is named after the
 * parcel field id it is read from; the parcel's writer is not in the tree, so their meaning is
 * not known beyond their types.
 */
public final class WeatherData {
    public final String string2;
    public final String string3;
    public final String string4;
    public final String string5;
    public final long long6;
    public final long long7;
    public final String string8;
    public final boolean flag9;
    public final boolean flag10;
    public final long long11;
    public final String string12;
    public final long long13;
    public final long long14;
    public final int int15;
    public final boolean flag16;
    public final boolean flag17;
    public final boolean flag18;
    public final String string19;
    /** Null when the parcel wrote no value. */
    public final Boolean flag21;
    public final long long22;
    public final List<String> list23;
    public final String string24;
    public final String string25;

    /**
     * The parameters come in field-id order, 2 to 25 without 20. A caller matching them by
     * position must keep that order.
     */
    public WeatherData(String string2, String string3, String string4, String string5, long long6,
            long long7, String string8, boolean flag9, boolean flag10, long long11, String string12,
            long long13, long long14, int int15, boolean flag16, boolean flag17, boolean flag18,
            String string19, Boolean flag21, long long22, List<String> list23, String string24,
            String string25) {
        this.string2 = string2;
        this.string3 = string3;
        this.string4 = string4;
        this.string5 = string5;
        this.long6 = long6;
        this.long7 = long7;
        this.string8 = string8;
        this.flag9 = flag9;
        this.flag10 = flag10;
        this.long11 = long11;
        this.string12 = string12;
        this.long13 = long13;
        this.long14 = long14;
        this.int15 = int15;
        this.flag16 = flag16;
        this.flag17 = flag17;
        this.flag18 = flag18;
        this.string19 = string19;
        this.flag21 = flag21;
        this.long22 = long22;
        // The list is stored as given, not copied, so later changes to it show through here.
        this.list23 = list23;
        this.string24 = string24;
        this.string25 = string25;
    }
}
