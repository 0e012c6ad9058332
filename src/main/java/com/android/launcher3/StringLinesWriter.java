/*
 * Writes an array of strings to a stream as newline-terminated UTF-8 lines.
 */
package com.android.launcher3;

import java.io.IOException;
import java.io.OutputStream;

public final class StringLinesWriter implements StreamWritable {

    public final String[] lines;

    public StringLinesWriter(String[] lines) {
        this.lines = lines;
    }

    @Override
    public final void write(OutputStream outputStream) throws IOException {
        for (final String line : lines) {
            // Every line, the last included, gets a trailing '\n' byte; an empty array writes
            // nothing, and a null element throws.
            outputStream.write(line.getBytes("UTF-8"));
            outputStream.write('\n');
        }
    }
}
