/*
 * Stand-in for the decoder of the values the first commit hides behind decodeString(long) calls
 * (the product id and type, the licence constants and token key, the licence server's address and
 * field names, the installer names; the weather service's address and key, and the weather
 * cache's file and key names). The decoder is not in the tree and this stand-in decodes
 * nothing: every call answers the same placeholder, whatever number it is given.
 */
package stubs;

public final class StringDecoder {
  /**
   * The one answer to every call. It is a number, so callers that parse a hidden number get one,
   * and it names no product, package, key or address.
   */
  public static final String PLACEHOLDER = "0";

  private StringDecoder() {}

  public static String decodeString(long hidden) {
    return PLACEHOLDER;
  }
}
