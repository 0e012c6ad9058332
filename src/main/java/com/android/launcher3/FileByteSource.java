package com.android.launcher3;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nullable;

public class FileByteSource extends ByteArrayBody {
    public final MediaType source;
    public final File file;

    public FileByteSource(MediaType source, File file) {
        this.source = source;
        this.file = file;
    }

    /**
     * Read on every call; a missing file gives 0, and a file changing before writeTo makes this
     * disagree with the bytes written.
     */
    @Override
    public long contentLength() {
        return this.file.length();
    }

    @Override
    @Nullable
    public MediaType contentType() {
        return this.source;
    }

    @Override
    public void writeTo(OutputSink sink) throws IOException {
        StreamSource streamSource = IoStreams.source(this.file);
        try {
            sink.writeAll(streamSource);
        } catch (Throwable th) {
            // Close the underlying stream and rethrow the original failure
            try {
                throw th;
            } finally {
                try {
                    ((InputStreamSource) streamSource).input.close();
                } catch (Throwable closeError) {
                    th.addSuppressed(closeError);
                }
            }
        }
        ((InputStreamSource) streamSource).input.close();
    }
}
