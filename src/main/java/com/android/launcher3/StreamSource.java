package com.android.launcher3;

import java.io.Closeable;
import java.io.IOException;

import okio.Buffer;
import okio.Timeout;

/**
 * A closeable byte source that reads into a Buffer and exposes a Timeout.
 */
public interface StreamSource extends Closeable {
    Timeout timeout();

    @Override
    void close() throws IOException;

    long read(Buffer sink, long byteCount) throws IOException;
}
