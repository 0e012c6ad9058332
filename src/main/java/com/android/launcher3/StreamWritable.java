package com.android.launcher3;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Content that writes itself to a stream, as {@link StringLinesWriter} does.
 */
public interface StreamWritable {
    /**
     * Writes the whole content; an IOException from the stream reaches the caller.
     */
    void write(OutputStream outputStream) throws IOException;
}
