/*
 * Stand-in for the signed-token library the first commit calls to check a stored licence token
 * against a purchase (not in the tree, not served, not identified). It finds no token valid: the
 * parser reads none, and a check of parts read elsewhere fails too.
 */
package stubs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class SignatureVerifier {
  /** How the purchase and the token are turned into bytes. */
  public static final Charset CHARSET = StandardCharsets.UTF_8;

  private SignatureVerifier() {}

  /** The header of a token: its version. */
  public static final class Header {
    public final String version;

    public Header(String version) {
      this.version = version;
    }

    public static final class Companion {
      public static final MessageParser parser = new MessageParser.Default();

      private Companion() {}
    }
  }

  /** A token read into its parts. */
  public static final class ParsedMessage {
    public final Header header;
    public final byte[] payload;
    public final byte[] signature;
    public final byte[] footer;

    public ParsedMessage(Header header, byte[] payload, byte[] signature, byte[] footer) {
      this.header = header;
      this.payload = payload;
      this.signature = signature;
      this.footer = footer;
    }
  }

  /** The outcome of a check. */
  public static final class VerifyResult {
    public final boolean valid;
    /** Why the token could not be read, or null. */
    public final MessageFormatException error;

    public VerifyResult(boolean valid) {
      this.valid = valid;
      this.error = null;
    }

    public VerifyResult(MessageFormatException error) {
      this.valid = false;
      this.error = error;
    }
  }

  public static final class Verification {
    private Verification() {}

    /** Checks a token's parts against the message; the stand-in finds none valid. */
    public static VerifyResult verify(Header header, VersionMatcher versions, byte[] message,
        byte[] payload, byte[] signature, byte[] footer) {
      return new VerifyResult(false);
    }
  }
}
