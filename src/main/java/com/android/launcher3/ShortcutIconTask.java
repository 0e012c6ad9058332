/*
 * Supplies a ShortcutInfo with its icon filled in, using an IconFactory obtained for the model's
 * context. Ordinary shortcuts are updated from the deep-shortcut data and get an icon built from
 * it. Shortcuts flagged isSesameShortcut keep their existing bitmap instead: it is normalized,
 * then composed with a badge based on the target app's cached icon info. The ShortcutInfo that was
 * passed in is changed in place and returned.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.function.Supplier;

public class ShortcutIconTask implements Supplier<Object> {

    public final LauncherModel model;
    public final ShortcutInfo shortcutInfo;
    public final DeepShortcutHelper deepInfo;

    public ShortcutIconTask(LauncherModel model, ShortcutInfo shortcutInfo, DeepShortcutHelper deepInfo) {
        this.model = model;
        this.shortcutInfo = shortcutInfo;
        this.deepInfo = deepInfo;
    }

    @Override
    public Object get() {
        IconFactory factory = IconFactory.obtain(this.model.app.getContext());
        ShortcutInfo info = this.shortcutInfo;
        // The flag picks the branch: deep-shortcut data is applied only when it is false.
        if (!info.isSesameShortcut) {
            info.updateFromDeepShortcutInfo(this.deepInfo, this.model.app.getContext());
            factory.createShortcutIcon(this.deepInfo, true, null).accept(this.shortcutInfo);
        } else {
            Bitmap iconBitmap = info.iconBitmap;
            int defaultIconDrawableId = 0;
            IconCache iconCache = LauncherAppState.getInstance(factory.mContext).getIconCache();

            Bitmap normalizedBitmap =
                    factory.createNormalizedBitmap(
                            new FastBitmapDrawable(iconBitmap, defaultIconDrawableId),
                            defaultIconDrawableId);
            String storedComponent = this.shortcutInfo.sesameShortcutComponentName;
            // A stored flattened component name is used first; when it is null or empty, the
            // shortcut's own target component is used instead.
            ComponentName targetComponent = TextUtils.isEmpty(storedComponent) ? this.shortcutInfo.getTargetComponent() : ComponentName.unflattenFromString(storedComponent);
            AppShortcut appShortcut = new AppShortcut();
            appShortcut.user =  this.shortcutInfo.user;
            appShortcut.componentName = targetComponent;
            appShortcut.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(targetComponent);
            // The cache fills in the AppShortcut. Only its iconColor is read back here; the badge
            // task below gets the whole object.
            iconCache.fillIconInfo(appShortcut, false);
            int iconColor = appShortcut.iconColor;
            int iconSize = factory.mIconBitmapSize;
            // The result is a square bitmap with a side equal to the factory's icon bitmap size,
            // drawn by the badge task from the normalized bitmap.
            Bitmap composedBitmap = BitmapCompositor.compose(iconSize, iconSize, new IconFactory.ShortcutBadgeTask(factory, normalizedBitmap, appShortcut));
            shortcutInfo.iconBitmap = composedBitmap;
            shortcutInfo.iconColor = iconColor;
        }
        // The factory is released after either branch; nothing below uses it.
        factory.recycle();
        return this.shortcutInfo;
    }
}
