/*
 * Packages one folder into a Runnable so that refreshing it can be posted and run later.
 */
package com.android.launcher3;

import com.android.launcher3.folder.Folder;

public final class FolderUpdater implements Runnable {
  public final Folder folder;

  public FolderUpdater(Folder folder) {
    this.folder = folder;
  }

  /**
   * Refreshes the folder.
   */
  @Override
  public final void run() {
    folder.refresh();
  }
}
