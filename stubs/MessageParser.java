/*
 * Stand-in, with SignatureVerifier, for the signed-token library the first commit calls (not in the
 * tree, not served, not identified): reads a stored token into its parts. The token format is not
 * known, so this stand-in reads none: every token is malformed to it.
 */
package stubs;

public interface MessageParser {
  SignatureVerifier.ParsedMessage parse(byte[] token);

  final class Default implements MessageParser {
    @Override
    public SignatureVerifier.ParsedMessage parse(byte[] token) {
      throw new MessageFormatException("The stand-in reads no licence token.");
    }
  }
}
