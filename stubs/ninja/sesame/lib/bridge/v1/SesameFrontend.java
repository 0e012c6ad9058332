/*
 * Stand-in for the bridge library of the Sesame app, a separate app whose search and shortcuts the
 * launcher can use instead of its own. The library is not served and the app is not on the phone,
 * so this bridge is never connected: the search bars keep their own search and the look-and-feel
 * settings handed to it go nowhere.
 */
package ninja.sesame.lib.bridge.v1;

import java.util.Map;

public final class SesameFrontend {
  private SesameFrontend() {}

  /** Whether the bridge is connected to the Sesame app: never. */
  public static boolean isConnected() {
    return false;
  }

  /** Hands the launcher's look-and-feel settings to the Sesame app; with no app, they are dropped. */
  public static void setLookFeelPreferences(Map<String, ?> preferences) {
  }
}
