/*
 * Streams a file's bytes as a request body with a fixed media type. The length is read from the
 * file on every call, and writeTo copies the whole file into the sink through an Okio source that
 * is closed on both the success and failure paths.
 */
package com.android.launcher3;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileByteSource extends ByteArrayBody {
    public final MediaType source;
    public final File file;

    public FileByteSource(MediaType source, File file) {
        this.source = source;
        this.file = file;
    }

    @Override
    public long contentLength() {
        // File.length is queried each time, so a missing file reports 0.
        return this.file.length();
    }

    @Override
    @Nullable
    public MediaType contentType() {
        return this.source;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source streamSource = Okio.source(this.file);
        try {
            sink.writeAll(streamSource);
        } catch (Throwable th) {
            // Close the underlying stream and rethrow the original failure
            try {
                throw th;
            } finally {
                try {
                    streamSource.close();
                } catch (Throwable closeError) {
                    // A failure while closing is kept as suppressed, so the write error stays the
                    // one thrown.
                    th.addSuppressed(closeError);
                }
            }
        }
        // Reached only when writeAll succeeded, because the failure path closes in its own
        // finally.
        streamSource.close();
    }
}
