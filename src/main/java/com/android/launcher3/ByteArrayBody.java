package com.android.launcher3;

import java.io.IOException;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.internal.Util;
import okio.BufferedSink;

public abstract class ByteArrayBody {
  /**
   * Returns a new body that transmits {@code content}.
   */
  public static ByteArrayBody create(@Nullable MediaType contentType, byte[] content) {
    // The whole array is sent from offset 0, so a 5-byte array gives a body of 5 bytes.
    int byteCount = content.length;
    Util.checkOffsetAndCount(content.length, 0, byteCount);
    return new ContentByteArrayBody(contentType, byteCount, content, 0);
  }

  /** Returns the media type of this body. */
  @Nullable
  public abstract MediaType contentType();

  /**
   * Returns the number of bytes that will be written to {@code sink} in a call to {@link #writeTo},
   * or -1 if that count is unknown.
   */
  public long contentLength() throws IOException {
    // -1 marks an unknown length. Subclasses that know the size override this.
    return -1;
  }

  /** Writes the content of this body to {@code sink}. */
  public abstract void writeTo(BufferedSink sink) throws IOException;
}
