package com.android.launcher3;

import java.io.OutputStream;

/**
 * Adapts a ByteSink to OutputStream; every write goes straight to the sink.
 */
public final class ByteSinkOutputStream extends OutputStream {
    public final ByteSink sink;

    public ByteSinkOutputStream(ByteSink sink) {
        this.sink = sink;
    }

    public void write(int i) {
        this.sink.writeByte(i);
    }

    public String toString() {
        return this.sink + ".outputStream()";
    }

    /**
     * No-op, since no bytes are buffered here; close also leaves the sink open.
     */
    public void flush() {
    }

    public void write(byte[] data, int off, int len) {
        CalendarPrefs.checkNotNullParameter(data, "data");
        this.sink.writeBytes(data, off, len);
    }

    public void close() {
    }
}
