package com.android.launcher3;

/**
 * Representation of the identifier of a given user.
 */
public final class UserIdentifier extends OsTypes.IdentifierBase {
    /**
     * Must not be null; equals and hashCode dereference it.
     */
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
        // Any IdentifierBase with the same identifier string is equal, not just UserIdentifier.
        if (o instanceof OsTypes.IdentifierBase) {
            OsTypes.IdentifierBase b = (OsTypes.IdentifierBase) o;
            return this.identifier.equals(b.identifier());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For example, an identifier whose hash is 0 gives 1000003.
        int h = 1;
        h *= 1000003;
        h ^= this.identifier.hashCode();
        return h;
    }

    @Override
    public String toString() {
        // For "abc" this gives "User{identifier=abc}".
        return "User".concat("{identifier=")
                .concat(String.valueOf(this.identifier))
                .concat("}");
    }
}
