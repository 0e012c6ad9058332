package com.android.launcher3;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.os.Build;
import android.os.UserHandle;

/**
 * An app shortcut published through the platform's shortcut manager, as a launcher sees it.
 */
@TargetApi(Build.VERSION_CODES.N_MR1)
public class DeepShortcutHelper {

    /** The extra of {@link #intent} that holds the shortcut's id. */
    public static final String EXTRA_SHORTCUT_ID = "shortcut_id";

    private final ShortcutInfo mShortcutInfo;

    /**
     * The shortcut's intent, never null. Launchers are usually not shown it, so it is then made
     * from the shortcut's package and activity. It always carries the shortcut's id as an extra.
     */
    public final Intent intent;

    public DeepShortcutHelper(ShortcutInfo shortcutInfo) {
        mShortcutInfo = shortcutInfo;
        Intent own = shortcutInfo.getIntent();
        // Copying the shortcut's own intent lets the id extra be added without touching the
        // shortcut's intent.
        Intent result = own != null
                ? new Intent(own)
                : new Intent(Intent.ACTION_MAIN).setPackage(shortcutInfo.getPackage())
                        .setComponent(shortcutInfo.getActivity());
        // putExtra returns the same intent, so intent is result with the id added.
        intent = result.putExtra(EXTRA_SHORTCUT_ID, shortcutInfo.getId());
    }

    public ShortcutInfo getShortcutInfo() {
        return mShortcutInfo;
    }

    /** The activity the shortcut belongs to, or null when it names none. */
    public ComponentName getComponentName() {
        return mShortcutInfo.getActivity();
    }

    public String getPackageName() {
        return mShortcutInfo.getPackage();
    }

    public UserHandle getUserHandle() {
        return mShortcutInfo.getUserHandle();
    }
}
