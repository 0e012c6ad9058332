package projekt.launcher.providers;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.ShortcutInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder or tab of the app drawer, stored as JSON in the settings.
 */
public class DrawerFolderInfo extends ItemInfo {

    /** Where the folder stands among the others. */
    public int position;

    public List<ShortcutInfo> contents = new ArrayList<>();
}
