package com.android.launcher3;

public final class EmptyState extends ContextElement {

    /**
     * Single shared key that every EmptyState is created with.
     */
    public static final EmptyState.Creator CREATOR = new EmptyState.Creator(null);

    public EmptyState() {
        super(CREATOR);
    }

    public static final class Creator implements ElementContext.Key<com.android.launcher3.EmptyState> {

        public Creator(ConstructorMarker marker) {
        }
    }
}
