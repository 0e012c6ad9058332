/*
 * Adds two accessibility actions for popup content: adding a deep shortcut to the workspace and
 * dismissing a notification. onInitializeAccessibilityNodeInfo advertises an action based on the
 * view type, and performAccessibilityAction carries it out. performAccessibilityAction returns
 * false when the view does not match the action. The constructor adds the dismiss action to the
 * inherited actions map, next to the actions the base class holds.
 */
package com.android.launcher3;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.android.launcher3.notification.NotificationMainView;
import com.android.launcher3.shortcuts.DeepShortcutView;

import java.util.ArrayList;

import projekt.launcher.R;

public class ShortcutAccessibilityDelegate extends LauncherAccessibilityDelegate
{
    public ShortcutAccessibilityDelegate(final Launcher launcher) {
        super(launcher);
        // Keyed by the resource id, so node setup and action handling refer to the same integer.
        this.actions.put(
                R.id.action_dismiss_notification,
                new AccessibilityNodeInfo.AccessibilityAction(R.id.action_dismiss_notification,
                                                              launcher.getText(R.string.action_dismiss_notification)));
    }

    @Override
    public boolean performAccessibilityAction(final View view, final ItemInfo itemInfo, final int action) {
        if(action == R.id.action_add_to_workspace) {
            if(!(view.getParent() instanceof DeepShortcutView)) {
                return false;
            }
            // The shortcut comes from the parent DeepShortcutView, while the space search uses the
            // itemInfo argument.
            final ShortcutInfo shortcut = ((DeepShortcutView)view.getParent()).getInfo();
            final int[] location = new int[2];
            // The returned id and the two filled location values are used below as the screen and
            // cell position for the database write.
            final long id = this.findSpaceOnWorkspace(itemInfo, location);
            // Writing, binding and announcing happen in the callback that runs when the switch to
            // NORMAL finishes, so the workspace is showing when the item appears.
            this.launcher.stateManager.goToState(
                    LauncherState.NORMAL,
                    true,
                    new Runnable() {
                        @Override
                        public void run() {
                            LauncherAppState.getInstance(ShortcutAccessibilityDelegate.this.launcher)
                              .getModel().writer.addItemToDatabase(shortcut, ItemInfo.CONTAINER_DESKTOP, id, location[0], location[1]);
                            final ArrayList items = new ArrayList<>();
                            items.add(shortcut);
                            ShortcutAccessibilityDelegate.this.launcher.bindItems(items, true);
                            // Closes floating views such as the popup the shortcut came from.
                            FloatingView.closeAll(ShortcutAccessibilityDelegate.this.launcher);
                            ShortcutAccessibilityDelegate.this
                                    .announceConfirmation(R.string.item_added_to_workspace);
                        }
                    });
            // Returns true as soon as the state change is requested, before the item is written.
            return true;
        }
        else {
            if(action == R.id.action_dismiss_notification) {
                // Dismiss checks the view itself, while add-to-workspace checks the view's parent.
                if(!(view instanceof NotificationMainView)) {
                    return false;
                }
                ((NotificationMainView)view).dismiss();
                this.announceConfirmation(R.string.notification_dismissed);
                return true;
            }
            return false;
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(final View view, final AccessibilityNodeInfo accessibilityNodeInfo, final boolean fromKeyboard) {
        // A shortcut parent takes precedence, and a notification gets dismiss only when canDismiss
        // is true. Neither branch calls the base implementation, so any other view gets no actions
        // from this delegate.
        if(view.getParent() instanceof DeepShortcutView) {
            accessibilityNodeInfo.addAction(this.actions.get(R.id.action_add_to_workspace));
        }
        else if(view instanceof NotificationMainView && ((NotificationMainView)view).canDismiss()) {
            accessibilityNodeInfo.addAction(this.actions.get(R.id.action_dismiss_notification));
        }
    }
}
