package com.android.launcher3.shortcuts;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.android.launcher3.DeepShortcutHelper;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.ShortcutInfo;

/**
 * One of an app's shortcuts in the app's popup. Its only child is the row shown; a tap on the
 * row starts the shortcut, a long press on it drags the shortcut to the home screen.
 */
public class DeepShortcutView extends FrameLayout {

    private final ShortcutInfo mInfo = new ShortcutInfo();

    private final DeepShortcutHelper mShortcut;

    public DeepShortcutView(Context context, DeepShortcutHelper shortcut) {
        super(context);
        mShortcut = shortcut;
        mInfo.itemType = ItemInfo.ITEM_TYPE_DEEP_SHORTCUT;
        mInfo.updateFromDeepShortcutInfo(shortcut, context);
        // The launcher starts the shortcut by its package and id.
        if (mInfo.intent.getPackage() == null) {
            mInfo.intent.setPackage(shortcut.getPackageName());
        }
    }

    /**
     * The home screen item this shortcut becomes when it is added there.
     */
    public ShortcutInfo getInfo() {
        return mInfo;
    }

    /**
     * The shortcut's icon as its app publishes it, or null when it has none.
     */
    public Drawable getIcon() {
        try {
            // Asked at the default density. The row shows the drawable at its intrinsic bounds.
            return getContext().getSystemService(LauncherApps.class).getShortcutIconDrawable(
                    mShortcut.getShortcutInfo(), DisplayMetrics.DENSITY_DEFAULT);
        } catch (RuntimeException e) {
            // The system refuses icons to a launcher that is not the default one.
            return null;
        }
    }
}
