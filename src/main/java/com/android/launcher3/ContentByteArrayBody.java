package com.android.launcher3;

import java.io.IOException;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okio.BufferedSink;

/**
 * Body that sends a slice of a byte array, as built by {@link ByteArrayBody#create}.
 */
public final class ContentByteArrayBody extends ByteArrayBody {
    @Nullable
    public final MediaType contentType;
    public final int byteCount;
    public final byte[] content;
    public final int offset;

    public ContentByteArrayBody(@Nullable MediaType contentType, int byteCount, byte[] content,
            int offset) {
        this.contentType = contentType;
        this.byteCount = byteCount;
        this.content = content;
        this.offset = offset;
    }

    @Override
    @Nullable
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        // This is the slice length, not the array length; bytes outside offset to offset +
        // byteCount are never sent.
        return byteCount;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Writes the same slice on every call, so the body can be sent more than once.
        sink.write(content, offset, byteCount);
    }
}
