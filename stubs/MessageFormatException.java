/*
 * Stand-in, with SignatureVerifier, for the signed-token library the first commit calls (not in the
 * tree, not served, not identified): the error for a token it cannot read.
 */
package stubs;

public class MessageFormatException extends IllegalArgumentException {
  public MessageFormatException(String message) {
    super(message);
  }
}
