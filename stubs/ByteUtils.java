/*
 * Stand-in, with SignatureVerifier, for the signed-token library the first commit calls (not in the
 * tree, not served, not identified): byte buffers for key material that are wiped after use.
 */
package stubs;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

public final class ByteUtils {
  /** The bytes, or null. */
  public final byte[] bytes;

  private ByteUtils(byte[] bytes) {
    this.bytes = bytes;
  }

  /** The characters in the charset. */
  public static ByteUtils encode(char[] chars, Charset charset) {
    ByteBuffer buffer = charset.encode(CharBuffer.wrap(chars));
    byte[] bytes = new byte[buffer.remaining()];
    buffer.get(bytes);
    if (buffer.hasArray()) {
      Arrays.fill(buffer.array(), (byte) 0);
    }
    return new ByteUtils(bytes);
  }

  /** Holds the bytes, which may be null. */
  public static ByteUtils wrap(byte[] bytes) {
    return new ByteUtils(bytes);
  }

  public Buffer asBuffer() {
    return new Buffer(bytes);
  }

  /** Bytes that can be wiped. */
  public static final class Buffer {
    private final byte[] bytes;

    Buffer(byte[] bytes) {
      this.bytes = bytes;
    }

    /** Overwrites the bytes with zeros. */
    public void wipe() {
      if (bytes != null) {
        Arrays.fill(bytes, (byte) 0);
      }
    }
  }
}
