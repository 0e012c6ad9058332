/*
 * Applies a loaded typeface to the title of the folder reached through the held title target.
 */
package com.android.launcher3;

import android.graphics.Typeface;

import com.android.launcher3.folder.Folder;

public final class FolderTypefaceListener implements FontManager.TypefaceCallback {
    public final Folder.FolderTitleTarget folder;

    public FolderTypefaceListener(Folder.FolderTitleTarget folderTitleTarget) {
        this.folder = folderTitleTarget;
    }

    @Override
    public final void onTypefaceLoaded(Typeface typeface) {
        // The folder is looked up when the callback fires, not when the listener is built.
        folder.getFolder().folderName.setTypeface(typeface);
    }
}
