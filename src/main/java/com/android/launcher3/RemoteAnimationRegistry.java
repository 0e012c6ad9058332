/*
 * Collects remote animations into one RemoteAnimationDefinition, keyed by transition type and
 * subtype, using each entry's own definition.
 */
package com.android.launcher3;

import android.view.RemoteAnimationDefinition;

public class RemoteAnimationRegistry {
    public final RemoteAnimationDefinition definition = new RemoteAnimationDefinition();

    public void registerAnimation(int transit,
                                  int transitionSubType, RemoteAnimationEntry entry) {
        definition.addRemoteAnimation(transit, transitionSubType, entry.definition);
    }

}
