/*
 * Stand-in, with SignatureVerifier, for the signed-token library the first commit calls (not in the
 * tree, not served, not identified): which token versions a check accepts.
 */
package stubs;

public interface VersionMatcher {
  boolean matches(String version);

  /** Accepts one version only. */
  final class Exact implements VersionMatcher {
    public final String version;

    public Exact(String version) {
      this.version = version;
    }

    @Override
    public boolean matches(String other) {
      return version != null && version.equals(other);
    }
  }
}
