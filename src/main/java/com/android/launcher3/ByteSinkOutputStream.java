/*
 * Adapts an okio Buffer to the OutputStream interface: each write goes straight into the buffer,
 * while flush and close do nothing, so the buffer stays usable after the stream is closed.
 */
package com.android.launcher3;

import java.io.OutputStream;

import kotlin.jvm.internal.Intrinsics;
import okio.Buffer;

public final class ByteSinkOutputStream extends OutputStream {
    public final Buffer sink;

    public ByteSinkOutputStream(Buffer sink) {
        this.sink = sink;
    }

    public void write(int b) {
        this.sink.writeByte(b);
    }

    public String toString() {
        return this.sink + ".outputStream()";
    }

    public void flush() {
    }

    public void write(byte[] data, int off, int len) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.sink.write(data, off, len);
    }

    public void close() {
    }
}
