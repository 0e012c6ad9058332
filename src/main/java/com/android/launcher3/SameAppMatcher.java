package com.android.launcher3;

import android.content.ComponentName;
import android.view.View;

/**
 * Matches the workspace items that start the same app as one item shown elsewhere (such as an
 * app of the drawer): the very item, or one of the same user aiming at the same activity.
 */
public class SameAppMatcher implements Workspace.ItemMatcher {
    public final Object tag;

    /**
     * The workspace argument is not kept.
     */
    public SameAppMatcher(Workspace workspace, Object tag) {
        this.tag = tag;
    }

    @Override
    public boolean matches(ItemInfo item, View view) {
        // The very same object matches, even when it is not an ItemInfo or has no component.
        if (item == tag) {
            return true;
        }
        if (!(tag instanceof ItemInfo) || item == null) {
            return false;
        }
        ItemInfo other = (ItemInfo) tag;
        ComponentName component = item.getTargetComponent();
        // The item needs a component. The same activity under a different user, such as a work
        // profile, does not match.
        return component != null && component.equals(other.getTargetComponent())
                && item.user.equals(other.user);
    }
}
