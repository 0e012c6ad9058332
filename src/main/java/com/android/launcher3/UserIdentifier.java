/*
 * Wraps a user identifier string and gives it value semantics: two instances are equal when their
 * identifier strings match, and equality extends to any OsTypes.IdentifierBase by comparing
 * identifier().
 */
package com.android.launcher3;

/**
 * Representation of the identifier of a given user.
 */
public final class UserIdentifier extends OsTypes.IdentifierBase {
    public final String identifier;

    public UserIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public String identifier() {
        return identifier;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof OsTypes.IdentifierBase) {
            OsTypes.IdentifierBase other = (OsTypes.IdentifierBase) o;
            // Only the strings are compared, so a different IdentifierBase subclass holding the
            // same string counts as equal.
            return this.identifier.equals(other.identifier());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The result is 1000003 XOR the string's hash, so equal strings always give equal hashes.
        int hash = 1;
        hash *= 1000003;
        hash ^= this.identifier.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "User".concat("{identifier=")
                .concat(String.valueOf(this.identifier))
                .concat("}");
    }
}
