package com.android.launcher3;

import android.graphics.Rect;

import com.android.launcher3.folder.Folder;

public final class FolderUpdater implements Runnable {
  public final Folder folder;

  public FolderUpdater(Folder folder) {
    this.folder = folder;
  }

  /**
   * Refreshes the folder; the temp rect read is not used.
   */
  @Override
  public final void run() {
    FloatingPanel folder = this.folder;
    Rect rect = Folder.sTempRect;
    folder.refresh();
  }
}
