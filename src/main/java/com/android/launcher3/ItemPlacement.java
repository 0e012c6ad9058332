/*
 * Holds one item's placement on a layout grid as a message written through CodedOutputStream. Each
 * field goes out as an int32 under a fixed field number, and only when it differs from its
 * default, which is 0 for most fields and 1 for scale and alpha. getSerializedSize counts bytes
 * under exactly the same conditions and numbers as writeTo, so the two must change together. Field
 * numbers run 1 to 15 and then jump to 17 for size. getSharedInstances lazily creates a single
 * empty array that callers share.
 */
package com.android.launcher3;

public final class ItemPlacement extends ProtoMessage {

    /**
     * Volatile so that a thread which sees a non-null value also sees the finished array from the
     * double-checked creation below.
     */
    public static volatile ItemPlacement[] sharedInstances;


    public int kind = 0;
    public int width = 0;
    public int height = 0;
    public int spanX = 0;
    public int spanY = 0;
    public int column = 0;
    public int row = 0;
    public int page = 0;
    public int screen = 0;
    public int position = 0;
    public int flags = 0;
    public int color = 0;
    /**
     * Defaults to 1, not 0, so for this field and alpha the value 1 is the one left unwritten.
     */
    public int scale = 1;
    public int alpha = 1;
    public int rotation = 0;
    public int size = 0;

    @Override
    public int getSerializedSize() {
        // Must match writeTo field for field: with only width = 5 set, the total is just
        // computeInt32Size(2, 5), and writeTo writes only that one field.
        int total = 0;
        if (this.kind != 0) {
            total = 0 + CodedOutputStream.computeInt32Size(1, this.kind);
        }
        if (this.width != 0) {
            total += CodedOutputStream.computeInt32Size(2, this.width);
        }
        if (this.height != 0) {
            total += CodedOutputStream.computeInt32Size(3, this.height);
        }
        if (this.spanX != 0) {
            total += CodedOutputStream.computeInt32Size(4, this.spanX);
        }
        if (this.spanY != 0) {
            total += CodedOutputStream.computeInt32Size(5, this.spanY);
        }
        if (this.column != 0) {
            total += CodedOutputStream.computeInt32Size(6, this.column);
        }
        if (this.row != 0) {
            total += CodedOutputStream.computeInt32Size(7, this.row);
        }
        if (this.page != 0) {
            total += CodedOutputStream.computeInt32Size(8, this.page);
        }
        if (this.screen != 0) {
            total += CodedOutputStream.computeInt32Size(9, this.screen);
        }
        if (this.position != 0) {
            total += CodedOutputStream.computeInt32Size(10, this.position);
        }
        if (this.flags != 0) {
            total += CodedOutputStream.computeInt32Size(11, this.flags);
        }
        if (this.color != 0) {
            total += CodedOutputStream.computeInt32Size(12, this.color);
        }
        if (this.scale != 1) {
            total += CodedOutputStream.computeInt32Size(13, this.scale);
        }
        if (this.alpha != 1) {
            total += CodedOutputStream.computeInt32Size(14, this.alpha);
        }
        if (this.rotation != 0) {
            total += CodedOutputStream.computeInt32Size(15, this.rotation);
        }
        // Field 17 follows 15 directly; neither this method nor writeTo uses number 16.
        if (this.size != 0) {
            return total + CodedOutputStream.computeInt32Size(17, this.size);
        }
        return total;
    }

    public ItemPlacement() {
        // Starts cachedSize at -1, a value no byte count can equal.
        this.cachedSize = -1;
    }

    /**
     * Double-checked locking: the unlocked null test skips the lock once the array exists, and the
     * second test under ProtoLocks.LOCK keeps two threads from both creating it.
     */
    public static ItemPlacement[] getSharedInstances() {
        if (sharedInstances == null) {
            synchronized (ProtoLocks.LOCK) {
                if (sharedInstances == null) {
                    sharedInstances = new ItemPlacement[0];
                }
            }
        }
        return sharedInstances;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws CodedOutputStream.OutputException {
        if (this.kind != 0) {
            output.writeInt32(1, this.kind);
        }
        if (this.width != 0) {
            output.writeInt32(2, this.width);
        }
        if (this.height != 0) {
            output.writeInt32(3, this.height);
        }
        if (this.spanX != 0) {
            output.writeInt32(4, this.spanX);
        }
        if (this.spanY != 0) {
            output.writeInt32(5, this.spanY);
        }
        if (this.column != 0) {
            output.writeInt32(6, this.column);
        }
        if (this.row != 0) {
            output.writeInt32(7, this.row);
        }
        if (this.page != 0) {
            output.writeInt32(8, this.page);
        }
        if (this.screen != 0) {
            output.writeInt32(9, this.screen);
        }
        if (this.position != 0) {
            output.writeInt32(10, this.position);
        }
        if (this.flags != 0) {
            output.writeInt32(11, this.flags);
        }
        if (this.color != 0) {
            output.writeInt32(12, this.color);
        }
        if (this.scale != 1) {
            output.writeInt32(13, this.scale);
        }
        if (this.alpha != 1) {
            output.writeInt32(14, this.alpha);
        }
        if (this.rotation != 0) {
            output.writeInt32(15, this.rotation);
        }
        if (this.size != 0) {
            output.writeInt32(17, this.size);
        }
    }
}
