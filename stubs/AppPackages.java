/*
 * Stand-in for the package name of the separate, paid "Plus key" app that unlocks Plus when it is
 * installed from the Play Store. The tree does not name that app; this placeholder names no
 * published app, so the check for it finds nothing installed and the store page it opens is
 * empty.
 */
package stubs;

public final class AppPackages {
  public static final String PACKAGE_NAME = "projekt.launcher.key";

  private AppPackages() {}
}
