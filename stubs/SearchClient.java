/*
 * Stand-in for the Google app's link to the home screen, through which a launcher hands a tap on
 * its search bar to the Google app, which then draws its search over the launcher. The library
 * that opens that link is not served, so this client is never connected and takes no search: a
 * tap goes on to the search the launcher starts itself.
 */
package stubs;

import android.graphics.Rect;

public final class SearchClient {
  /**
   * Whether the Google app took the search started from a bar at these bounds (in window
   * coordinates; fullWidth when the bar spans the screen). Never connected: false.
   */
  public boolean isWithinBounds(Rect bounds, boolean fullWidth) {
    return false;
  }
}
