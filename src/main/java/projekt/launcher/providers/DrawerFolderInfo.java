package projekt.launcher.providers;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.ShortcutInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder or tab of the app drawer, stored as JSON in the settings ({@code drawer_folders},
 * {@code drawer_tabs}): its title, where it stands, and its apps by flattened component name.
 */
public class DrawerFolderInfo extends ItemInfo {

    /** Where the folder stands among the others. */
    public int position;

    /** The tab's own number, kept across renames and moves; -1 until one is given. */
    public int tabId = -1;

    /**
     * The apps in their order. getApps reads only componentName and skips items that have none.
     */
    public List<ShortcutInfo> contents = new ArrayList<>();

    public DrawerFolderInfo() {
    }

    /** A new empty folder or tab with that name. */
    public DrawerFolderInfo(CharSequence title) {
        this.title = title;
    }

    /**
     * Appends an app. {@code animate} asks for the change to be animated on screen; a stored
     * folder is not on screen, so it is only added.
     */
    public void add(ShortcutInfo item, boolean animate) {
        contents.add(item);
    }

    /** The name of the tab: the title as text. */
    public String getTab() {
        // A folder with no title gives a null tab name, not an empty one.
        return title == null ? null : title.toString();
    }

    public void setTab(String tab) {
        title = tab;
    }

    /**
     * The apps, each a flattened component name, in their order.
     */
    public List<String> getApps() {
        List<String> apps = new ArrayList<>();
        for (ShortcutInfo item : contents) {
            // Items without a component name are left out, so the list can be shorter than
            // contents.
            if (item.componentName != null) {
                apps.add(item.componentName);
            }
        }
        return apps;
    }

    /**
     * Sets the apps from flattened component names; apps already in keep what they had.
     */
    public void setApps(List<String> apps) {
        // Old items that apps does not name are dropped. A name given twice matches the same old
        // item, so that object appears twice. An old item with a null component name never
        // matches. A null list throws.
        List<ShortcutInfo> newContents = new ArrayList<>();
        for (String app : apps) {
            ShortcutInfo item = null;
            for (ShortcutInfo old : contents) {
                if (app.equals(old.componentName)) {
                    item = old;
                    break;
                }
            }
            if (item == null) {
                item = new ShortcutInfo();
                item.componentName = app;
            }
            newContents.add(item);
        }
        // The list is replaced, not changed in place, so a caller still holding the old list keeps
        // the old apps.
        contents = newContents;
    }
}
