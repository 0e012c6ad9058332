package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.function.Supplier;

/**
 * Builds the icon for a shortcut and stores it on that shortcut's info.
 */
public class ShortcutIconTask implements Supplier<Object> {

    public final LauncherModel wrapper;
    public final ShortcutInfo shortcutInfo;
    public final DeepShortcutHelper deepInfo;

    public ShortcutIconTask(LauncherModel wrapper, ShortcutInfo shortcutInfo, DeepShortcutHelper deepInfo) {
        this.wrapper = wrapper;
        this.shortcutInfo = shortcutInfo;
        this.deepInfo = deepInfo;
    }

    @Override
    public Object get() {
        IconFactory obtain = IconFactory.obtain(this.wrapper.app.getContext());
        ShortcutInfo info = this.shortcutInfo;
        // Regular deep shortcuts take their icon from the shortcut data; the other branch builds
        // one over the target app.
        if (!info.isSesameShortcut) {
            info.updateFromDeepShortcutInfo(this.deepInfo, this.wrapper.app.getContext());
            obtain.createShortcutIcon(this.deepInfo, true, null).accept(this.shortcutInfo);
        } else {
            Bitmap iconBitmap = info.iconBitmap;
            int defaultIconDrawableId = 0;
            IconCache shortcutHelper = LauncherAppState.getInstance(obtain.mContext).getIconCache();

            Bitmap normalizedBitmap =
                    obtain.createNormalizedBitmap(
                            new FastBitmapDrawable(iconBitmap, defaultIconDrawableId),
                            defaultIconDrawableId);
            String str = this.shortcutInfo.sesameShortcutComponentName;
            // An empty stored component name falls back to the shortcut's own target component.
            ComponentName targetComponent = TextUtils.isEmpty(str) ? this.shortcutInfo.getTargetComponent() : ComponentName.unflattenFromString(str);
            AppShortcut appShortcut = new AppShortcut();
            appShortcut.user =  this.shortcutInfo.user;
            appShortcut.componentName = targetComponent;
            // A launcher MAIN intent lets the helper look up the target app's details and icon
            // color.
            appShortcut.intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER").setComponent(targetComponent);
            shortcutHelper.fillIconInfo(appShortcut, false);
            int iconColor = appShortcut.iconColor;
            int i = obtain.mIconBitmapSize;
            // Composes a square bitmap of the factory's icon size, e.g. 192 by 192 when
            // mIconBitmapSize is 192.
            Bitmap composedBitmap = BitmapCompositor.compose(i, i, new IconFactory.ShortcutBadgeTask(obtain, normalizedBitmap, appShortcut));
            ItemInfoWithIcon itemInfoWithIcon = this.shortcutInfo;
            itemInfoWithIcon.iconBitmap = composedBitmap;
            itemInfoWithIcon.iconColor = iconColor;
        }
        // The factory is handed back only after both branches are done with it.
        obtain.recycle();
        return this.shortcutInfo;
    }
}
